/*
 * A modal loading dialog with no title. It shows a progress bar and a message inflated from
 * app_loader, on a window background drawn as a rectangle with 5 dp rounded corners in the given
 * color.
 */
package com.fenrorio.cube.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.fenrorio.cube.R;
import com.fenrorio.cube.widgets.CustomTextView;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

public class LoaderDialog extends Dialog{
    private int backgroundColorId, textColorId;
    private GoogleProgressBar progressBar;
    private final CustomTextView messageView;
    private Context context;
    /**
     * The context must be an Activity because of the cast below. The color arguments are resource
     * ids resolved through CommonUtils.getColorCompat.
     */
    protected LoaderDialog(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int backgroundColorId, int textColorId) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.backgroundColorId = backgroundColorId;
        this.textColorId = textColorId;
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.app_loader, null);
        setBackgroundColor(CommonUtils.getColorCompat(context,backgroundColorId));
        messageView = (CustomTextView) layout.findViewById(R.id.messageView);
        progressBar = (GoogleProgressBar) layout.findViewById(R.id.googleProgressBar);
        setMessage(message);
        setContentView(layout);
        setCancelable(cancelable);
    }

    /**
     * The text color is applied again on each call. Nothing happens if the layout has no
     * messageView.
     */
    public void setMessage(String message) {
        if(messageView!=null){
            messageView.setText(message);
            messageView.setTextColor(CommonUtils.getColorCompat(context, textColorId));
        }
    }

    /**
     * Receives a resolved color value, not a resource id, as the constructor call shows.
     */
    public void setBackgroundColor(int backgroundColorId) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backgroundColorId);
        gradientDrawable.setCornerRadius(dpToPx(5));
        this.getWindow().setBackgroundDrawable(gradientDrawable);
    }

    private int dpToPx(int dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 5 dp at density 2.0 gives 10.5,
        // which becomes 10.
        return (int) (0.5f + dp * context.getResources().getDisplayMetrics().density);
    }

    public void dismissLoader(){
        dismiss();
    }
}
