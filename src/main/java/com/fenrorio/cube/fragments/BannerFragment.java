/*
 * Shows one Promotion as a banner card and acts when the card is tapped. newInstance stores the
 * promotion as a parcelable argument and onCreate reads it back. onCreateView inflates the layout,
 * binds the views and calls showPromotion, which makes visible only the layout that matches the
 * promotion's type. A tap either opens the add-reminder screen with a bill category or opens the
 * promotion's web URL in a browser. The view bindings are released in onDestroyView.
 */
package com.fenrorio.cube.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.model.Promotion;
import com.fenrorio.cube.widgets.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerFragment extends Fragment {

    //promo type = 0
    @Bind(R.id.imgBanner_type_0)ImageView imgBannerType0;
    @Bind(R.id.layout_type_0)LinearLayout layoutType0;

    // promo type = 1
    @Bind(R.id.imgBanner_type_1)ImageView imgBannerType1;
    @Bind(R.id.txtTitle_1)CustomTextView txtTitle1;
    @Bind(R.id.txtDesc_1)CustomTextView txtDesc1;
    @Bind(R.id.layout_type_1)LinearLayout layoutType1;

    //promo type = 2
    @Bind(R.id.txtTitle_2)CustomTextView txtTitle2;
    @Bind(R.id.txtDesc_2)CustomTextView txtDesc2;
    @Bind(R.id.layout_type_2)LinearLayout layoutType2;

    private DisplayImageOptions imageOptions;

    /**
     * Promotion types are compared as strings; these are final and set from literals, so they can
     * be used as switch case labels in showPromotion.
     */
    final String typeTwo = "2";
    final String typeOne = "1";
    final String typeZero = "0";

    private Promotion promotion;

    public BannerFragment() {

    }

    /**
     * The promotion is passed through the arguments Bundle under the key "promotion", which
     * Fragment keeps when the system recreates the fragment; constructor parameters would not
     * survive that.
     */
    public static BannerFragment newInstance(Promotion promotion) {

        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putParcelable("promotion", promotion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires that the fragment was created through newInstance; otherwise there are no
        // arguments to read.
        promotion = getArguments().getParcelable("promotion");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_banners, container, false);
        ButterKnife.bind(this, v);

        // Images are cached in memory and on disk, and the ImageView is reset before each load so
        // an old image does not show while a new one loads.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .build();

        // Runs after binding and after imageOptions is built, because showPromotion uses both the
        // bound layouts and the options.
        showPromotion();
        return v;
    }

    /**
     * Any deep-linking value other than the string "false" counts as a deep link, so for example
     * "true" or "" both open the reminder screen.
     */
    @OnClick(R.id.cardLayout)
    public void onCardClicked(){
        // check for deep linking else open the web Url
        if(!promotion.getDeepLinking().equals(String.valueOf(false))){
            // deep link into the add reminder screen, phone category by default
            String category = promotion.getCategory();
            // Both null and an empty string count as missing, so a promotion with category ""
            // opens the reminder screen under PHONE.
            if (category == null || category.length() == 0) {
                category = BillCategory.PHONE.toString();
            }
            Intent intent = new Intent(getActivity(), CCEasyBillsAddEditReminderActivity.class);
            // The category is sent under the extra key "extra_category".
            intent.putExtra("extra_category", category);
            startActivity(intent);
        } else{
            // open web url in browser
            String weburl = promotion.getWebUrl();
            // With a null or empty URL the tap does nothing.
            if(weburl != null && weburl.length() > 0){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
                startActivity(i);
            }
        }
    }

    private void showPromotion(){
        // All three layouts are hidden first, so exactly one of them is visible after the switch.
        layoutType0.setVisibility(View.GONE);
        layoutType1.setVisibility(View.GONE);
        layoutType2.setVisibility(View.GONE);

        switch (promotion.getType()) {
            case typeZero:
                // Type "0" shows only the image, with no title or description.
                layoutType0.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(promotion.getImgUrl(), imgBannerType0, imageOptions);
                
                break;
            case typeOne:
                // Type "1" shows the image together with the title and description.
                layoutType1.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(promotion.getImgUrl(), imgBannerType1, imageOptions);
                txtTitle1.setText(promotion.getTitle());
                txtDesc1.setText(promotion.getDescription());

                break;
            // Type "2" and any unknown type both show the text-only layout; for example, type "5"
            // shows the title and description with no image.
            case typeTwo:
            default:
                layoutType2.setVisibility(View.VISIBLE);
                txtTitle2.setText(promotion.getTitle());
                txtDesc2.setText(promotion.getDescription());

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, so the fragment, which can outlive its view, holds no
        // references to destroyed views.
        ButterKnife.unbind(this);
    }
}
