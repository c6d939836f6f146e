/*
 * The native part of the calculator, loaded as libapp by MainActivity.
 */
#include <jni.h>

/*
 * Runs between new MainWindow(...) and MainWindow.initGui(): gives the window the theme provider
 * that every other view uses, ServiceFactory.getThemeProvider().
 */
JNIEXPORT void JNICALL Java_realmax_calc_main_MainActivity_initNativeMathCore(JNIEnv *env, jobject activity) {
    jclass activityClass = (*env)->GetObjectClass(env, activity);
    jfieldID mainWindowField = (*env)->GetFieldID(env, activityClass, "mainWindow", "Lrealmax/core/MainWindow;");
    jobject mainWindow = (*env)->GetObjectField(env, activity, mainWindowField);

    jclass factoryClass = (*env)->FindClass(env, "realmax/ServiceFactory");
    jmethodID getThemeProvider = (*env)->GetStaticMethodID(env, factoryClass, "getThemeProvider", "()Lrealmax/common/ThemeProvider;");
    jobject themeProvider = (*env)->CallStaticObjectMethod(env, factoryClass, getThemeProvider);

    jclass windowClass = (*env)->GetObjectClass(env, mainWindow);
    jfieldID themeProviderField = (*env)->GetFieldID(env, windowClass, "themeProvider", "Lrealmax/common/ThemeProvider;");
    (*env)->SetObjectField(env, mainWindow, themeProviderField, themeProvider);
}

/*
 * Runs after every evaluation: tells the expression's listener, so the LCD shows the new answer.
 */
JNIEXPORT void JNICALL Java_realmax_core_common_expression_Expression_evaluateNative(JNIEnv *env, jobject expression, jobject context) {
    jclass expressionClass = (*env)->GetObjectClass(env, expression);
    jmethodID updateListener = (*env)->GetMethodID(env, expressionClass, "updateListener", "()V");
    (*env)->CallVoidMethod(env, expression, updateListener);
}
