/*
 * Lays out a share button and a close button in the bottom-right corner of the graph screen. Share
 * asks the graph for an image URI and opens a system chooser to send it as a JPEG with a subject
 * line; close has no action until setDialogCloseAction is called. onLayout places both buttons
 * itself after the base layout, with sizes scaled by screen density.
 */
package realmax.core.sci.graph;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.realmax.calc.R;

import java.io.IOException;

public class ButtonBarLayout extends LinearLayout {
    private ImageButton shareButton;
    private ImageButton closeButton;
    /**
     * Source of the image URI when sharing.
     */
    private final RealGraph realGraph;

    public ButtonBarLayout(Context context, RealGraph realGraph) {
        super(context);
        this.realGraph=realGraph;
        shareButton=new ImageButton(getContext());
        // Only the share action is set here; the close listener arrives later through
        // setDialogCloseAction.
        shareButton.setOnClickListener(getShareButtonAction());
        shareButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share));
        closeButton=new ImageButton(getContext());
        closeButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.close));
        addView(shareButton);
        addView(closeButton);
    }

    private OnClickListener getShareButtonAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Fetching the URI can throw IOException, which skips the whole share.
                    Uri uri = realGraph.getBmpUri();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // Lets the app chosen in the chooser read the image behind the URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            getContext().getResources().getString(R.string.graph_share_expression_subject));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    getContext().startActivity(Intent.createChooser(shareIntent, getContext().getResources().getString(R.string.graph_share_expression_title)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each button is 80 by 80 scaled units, share at right-180..right-100 and close at
        // right-100..right-20, both flush with the bottom; this overrides where the LinearLayout
        // placed them.
        shareButton.layout(right-getScaledValue(180),bottom-getScaledValue(80),right-getScaledValue(100),bottom);
        closeButton.layout(right-getScaledValue(100),bottom-getScaledValue(80),right-getScaledValue(20),bottom);
    }

    private int getScaledValue(int value) {
        // Scales relative to 320 dpi: at 320 dpi a value is unchanged, at 480 dpi 180 becomes 270.
        return (int) (value / 320f * getResources().getDisplayMetrics().densityDpi);
    }
    public void setDialogCloseAction(View.OnClickListener closeAction)
    {
        closeButton.setOnClickListener(closeAction);
    }
}
