/*
 * Before each test, a number field is attached to an AutoOperatorDetector for service code MOB_RC.
 * Every detection is appended to two lists that the tests read by index. type() sets the text and
 * waits for one more callback, so each typed value must produce a detection, even a failed one.
 */
package com.fenrorio.cube.utils;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.database.AutoOperatorTable;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.parser.operators.OperatorsParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Operator and circle found from the first digits of a typed number, from the range cache or the
 * admin service, and matched against the mobile prepaid providers.
 */
@RunWith(AppTestRunner.class)
public class AutoOperatorDetectorTest {

    /**
     * An empty subclass that Robolectric can build, so the detector gets a real BaseActivity.
     */
    public static class Screen extends BaseActivity {
    }

    private final List<String> detected = new ArrayList<>();
    private final List<SelectedProvider> providers = new ArrayList<>();
    private EditText number;

    @Before
    public void typeIntoANumberField() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        number = new EditText(screen);
        new AutoOperatorDetector(screen, "MOB_RC", number, new AutoOperatorDetector.OnOperatorDetectedListener() {
            @Override
            public void onOperatorDetected(AutoOperatorTable operatorTable, String operatorName, SelectedProvider selectedProvider, OperatorsParser operatorsParser) {
                detected.add(operatorName);
                providers.add(selectedProvider);
            }
        });
    }

    @Test
    public void cachedRangeIsUsedWithoutTheServer() {
        // The first five digits form the cached range, and the callback joins operator and circle
        // with " - ".
        AutoOperatorTable.insert("91234", "Jio", "Karnataka");   // a range the server doesn't know
        type("9123456789");
        assertEquals("Jio - Karnataka", detected.get(0));
        assertEquals("JO", providers.get(0).getProviderCode());
    }

    @Test
    public void unknownRangeAndShortNumberGiveNoOperator() {
        type("9999912345");
        assertEquals("", detected.get(0));
        assertNull(providers.get(0));
        // An unknown answer is not written to the range cache.
        assertNull(AutoOperatorTable.findByRange("99999"));
        // Fewer digits than a range still fire the callback, with an empty name.
        type("9999");
        assertEquals("", detected.get(1));
    }

    private void type(String text) {
        final int before = detected.size();
        number.setText(text);
        SignUp.waitFor(() -> detected.size() > before);
    }
}
