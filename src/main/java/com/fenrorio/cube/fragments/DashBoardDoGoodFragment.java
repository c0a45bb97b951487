/*
 * Shows the do-good tab: a terms text with one tappable phrase and a start button. Tapping the
 * phrase logs an analytics event and opens a terms page through an ACTION_VIEW intent. The button
 * checks connectivity first. Online, it logs a click and asks the hosting dashboard activity to
 * open the do-good flow; offline, it shows a snackbar instead.
 */
package com.fenrorio.cube.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;

public class DashBoardDoGoodFragment extends BaseFragment{

    @Bind(R.id.milaapLink)
    CustomTextView milaapLink;

    @Bind(R.id.btngetmestarted)
    CustomButton btnGetMeStarted;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View v =  inflater.inflate(R.layout.fragment_do_good, container, false);
        ButterKnife.bind(this, v);

        setupTermsLink();
        return v;
    }

    private void setupTermsLink() {

        String term = getResources().getString(R.string.term_cond_lendsplash);
        // Fixed character range of the link inside the terms text
        int start = 90;
        int end = 121;

        // The string resource must be at least 121 characters long, or setSpan throws
        // IndexOutOfBoundsException. The spans cover characters 90 to 120, because end is
        // exclusive.
        SpannableString spannableString = new SpannableString(term);
        spannableString.setSpan(new MilaapLinkSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getColorCompat(getActivity(), android.R.color.black)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        milaapLink.setText(spannableString);
        // Without LinkMovementMethod the text view does not pass taps to the ClickableSpan, and
        // the link would do nothing.
        milaapLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The cast assumes the host activity is a CCDashBoardActivity; any other host throws
     * ClassCastException on an online click.
     */
    @OnClick(R.id.btngetmestarted)
    void getLendStarted() {

        if(ConnectivityChecker.isOnline(getActivity())) {
            AnalyticsTracker.getInstance()
                    .queueEvent(new ClickEvent().setModule("Do Good")
                            .setClickedView("Get Me Started")
                            .addDefaults());

            ((CCDashBoardActivity) getActivity()).openDoGood(false);
        }else{
            // Anchored on the activity's content root so the message appears over the whole
            // screen.
            Snackbar.make(getActivity().findViewById(android.R.id.content)
                    , getString(R.string.err_msg_noNetwork)
                    , Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public String getTitle() {
        return "DashBoardDoGoodFragment";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    /**
     * Declared as an inner class so that onClick can call the enclosing fragment's startActivity.
     */
    class MilaapLinkSpan extends ClickableSpan {

        public MilaapLinkSpan() {
            super();
        }

        @Override
        public void onClick(View view) {
            AnalyticsTracker.getInstance()
                    .queueEvent(new ClickEvent()
                            .setModule("Do Good")
                            .setClickedView("Milaap URL")
                            .markViewed());

            String url = "https://milaap.org/about-us/terms-and-conditions";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // If no app on the device handles the link, startActivity throws
            // ActivityNotFoundException.
            startActivity(i);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips the default link colour and underline, so the black
            // ForegroundColorSpan set alongside this span decides the colour.
            ds.setUnderlineText(false);
        }
    }
}
