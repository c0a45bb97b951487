/*
 * The view is built from an attribute set holding only customFont, inside the app theme so its
 * styled attributes resolve. Robolectric's typeface shadow records the asset path as the family
 * name. The assertion therefore checks that the value light selected the matching file under
 * fonts/.
 */
package com.fenrorio.cube.widgets;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.fenrorio.cube.AppTestRunner;
import com.fenrorio.cube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

/**
 * The Roboto face a text view names with its customFont attribute, loaded from the assets.
 */
@RunWith(AppTestRunner.class)
public class CustomTextViewTest {

    @Test
    public void customTextViewTakesItsRobotoFaceFromTheAssets() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, "light").build();

        CustomTextView text = new CustomTextView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs);

        ShadowTypeface face = Shadow.extract(text.getTypeface());
        assertEquals("fonts/Roboto-Light.ttf", face.getFontDescription().getFamilyName());
    }
}
