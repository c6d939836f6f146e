/*
 * Holds a width-by-height grid of float values addressed by column and row, plus an enabled flag
 * that callers can set and read. Reads and writes go straight to the array.
 */
package realmax.core.sci.graph;

public class FunctionCache {
    /**
     * Only stored and returned; neither addToCache nor getFromCache checks it.
     */
    boolean cacheEnabled = false;
    float[][]functionCache;

    public FunctionCache(int width, int height) {
        // Indices must satisfy 0 <= i < width and 0 <= j < height, otherwise array access throws;
        // unset cells read as 0.
        functionCache = new float[width][height];
    }

    public void addToCache(int i, int j, float v) {
        functionCache[i][j] = v;
    }

    public float getFromCache(int i, int j)
    {
        return functionCache[i][j];
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
