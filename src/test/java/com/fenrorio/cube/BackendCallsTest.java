package com.fenrorio.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenrorio.cube.database.HistoryTable;
import com.fenrorio.cube.interfaces.OrderCreationCallback;
import com.fenrorio.cube.interfaces.OrderProcessCallback;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.interfaces.ValidationCallback;
import com.fenrorio.cube.model.MakePayServerModel;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.orders.OrderCreator;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.orders.OrderProcessor;
import com.fenrorio.cube.orders.OrderValidator;
import com.fenrorio.cube.parser.Account;
import com.fenrorio.cube.parser.HistoryResponseItemParser;
import com.fenrorio.cube.parser.OrderCreationParser;
import com.fenrorio.cube.parser.OrderProcessParser;
import com.fenrorio.cube.parser.operators.ValidationResponseParser;
import com.fenrorio.cube.request.TransactionState;
import com.fenrorio.cube.utils.ServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's own service calls against the stub server (started by AppTestRunner) through the
 * cube.server setting.
 */
@RunWith(AppTestRunner.class)
public class BackendCallsTest {

    private static final String EMAIL = "asha@example.com";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aReminderIsAddedListedPaidAndSeenInHistory() {
        ReminderServerWebServiceInterface service = ServiceFactory.getReminderService(activity);
        final String auth = "Bearer reminder-user";
        final HashMap<String, String> form = mobileBill("9810012345", "199").toParamMap("local-1", System.currentTimeMillis());

        Account added = await(cb -> service.addAccount("CUBE", EMAIL, "uuid-1", "cube-1", auth, form, cb));
        assertNotNull(added.id);
        assertNull(added.status);

        ArrayList<Account> listed = await(cb -> service.getReminders("CUBE", EMAIL, "uuid-1", "cube-1", auth, cb));
        assertEquals(1, listed.size());
        assertEquals(added.id, listed.get(0).id);
        assertEquals("9810012345", listed.get(0).values.get("prepaidMobileNumber"));
        assertEquals("monthly", listed.get(0).repeatRule);

        HashMap<String, String> payment = new HashMap<>();
        payment.put("amount", "199");
        payment.put("paidDate", "1700000000000");
        payment.put("paidVia", "mark");
        payment.put("id", added.id + "-1");
        payment.put("payType", "due");
        payment.put("paymentStatus", "true");
        payment.put("serviceType", "mob_rc");
        await(cb -> service.payCall("CUBE", EMAIL, "uuid-1", "cube-1", auth, added.id, new MakePayServerModel(payment), cb));

        Account paid = BackendCallsTest.<ArrayList<Account>>await(cb -> service.getReminders("CUBE", EMAIL, "uuid-1", "cube-1", auth, cb)).get(0);
        assertEquals("paid", paid.reminders.get(0).status);

        ArrayList<HistoryResponseItemParser> history = await(cb -> service.getHistory("CUBE", EMAIL, "uuid-1", "cube-1", auth, cb));
        assertEquals(1, history.size());
        assertEquals(added.id, history.get(0).getReminderId());
        assertEquals(199.0, history.get(0).getAmount(), 0.001);
        assertEquals(1700000000000L, history.get(0).getPaidDate());
        assertEquals(1, HistoryTable.saveHistoryList(true, history));
    }

    @Test
    public void anOrderIsValidatedCreatedAndProcessed() {
        TransactionState bill = mobileBill("9810012345", "149");
        ValidationResponseParser valid = await(cb -> OrderValidator.validateOrder(activity, bill, EMAIL, validation(cb)));
        assertEquals("0", valid.respCode);

        final OrderDataHolder order = new OrderDataHolder("Asha", EMAIL, "Airtel", 149, "Recharge", false, false);
        order.setAccount(bill.toAccountTable("local-2", System.currentTimeMillis()));
        order.setMobile("9810012345");
        order.setUuid("uuid-2");
        OrderCreationParser created = await(cb -> new OrderCreator().createOrder(activity, "Bearer order-user", order, new OrderCreationCallback() {
            @Override
            public void onOrderCreated(String amount, OrderCreationParser parser, OrderDataHolder holder) {
                cb.success(parser, null);
            }

            @Override
            public void onOrderError(String message) {
                fail(message);
            }
        }));
        assertFalse(created.getMtx().isEmpty());

        order.setPaymentReference(created.getMtx());
        OrderProcessParser processed = await(cb -> new OrderProcessor().processOrder(activity, order, "pay_1", true, null, new OrderProcessCallback() {
            @Override
            public void onOrderProcessed(OrderProcessParser parser) {
                cb.success(parser, null);
            }

            @Override
            public void onOrderProcessedWithMessage(OrderProcessParser parser, String message) {
                fail(message);
            }
        }));
        assertEquals("pay_1", processed.getPgTxnId());

        ArrayList<HistoryResponseItemParser> history = await(cb -> ServiceFactory.getReminderService(activity)
                .getHistory("CUBE", EMAIL, "uuid-2", "cube-2", "Bearer order-user", cb));
        assertEquals(created.getMtx(), history.get(0).getOrderId());
        assertTrue(history.get(0).getPaymentStatus());
    }

    @Test
    public void anInvalidFieldIsRefusedWithTheAppsErrorShape() {
        final String[] message = new String[1];
        ValidationResponseParser refused = await(cb -> OrderValidator.validateOrder(activity, mobileBill("12345", "149"), EMAIL, new ValidationCallback() {
            @Override
            public void onValidationResult(ValidationResponseParser result) {
                fail("validated");
            }

            @Override
            public void onValidationFinished(boolean hasError, String text, ValidationResponseParser result) {
                assertTrue(hasError);
                message[0] = text;
                cb.success(result, null);
            }
        }));
        assertEquals("111", refused.respCode);
        assertEquals("Enter a valid Mobile Number.", message[0]);
    }

    /** A prepaid mobile bill as the add/edit form fills it in. */
    private static TransactionState mobileBill(String number, String amount) {
        TransactionState state = new TransactionState();
        state.setCategory("phone");
        state.setServiceType("MOB_RC");
        state.setType("prepaid");
        state.setEmail(EMAIL);
        SelectedProvider provider = new SelectedProvider();
        provider.setProviderName("Airtel");
        provider.setProviderCode("AT");
        provider.setCircleName("Delhi NCR");
        provider.setCircleCode("DL");
        state.applyProvider(provider);
        state.setExtraKeys(new ArrayList<>(Arrays.asList("prepaidMobileNumber", "value")));
        HashMap<String, String> values = new HashMap<>();
        values.put("prepaidMobileNumber", number);
        values.put("value", amount);
        state.setValues(values);
        HashMap<String, String> reminder = new HashMap<>();
        reminder.put("title", "My phone");
        reminder.put("repeat", "monthly");
        reminder.put("on", "5");
        reminder.put("month", "");
        reminder.put("year", "");
        state.setReminderParams(reminder);
        return state;
    }

    private static ValidationCallback validation(final Callback<ValidationResponseParser> cb) {
        return new ValidationCallback() {
            @Override
            public void onValidationResult(ValidationResponseParser result) {
                cb.success(result, null);
            }

            @Override
            public void onValidationFinished(boolean hasError, String message, ValidationResponseParser result) {
                fail(message);
            }
        };
    }

    /**
     * Runs the main looper (where Retrofit delivers) until the call answers.
     */
    private static <T> T await(Consumer<Callback<T>> call) {
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        call.accept(new Callback<T>() {
            @Override
            public void success(T value, Response response) {
                result[0] = value;
                done[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                result[0] = error;
                done[0] = true;
            }
        });
        long deadline = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer from the server", done[0]);
        if (result[0] instanceof RetrofitError) {
            throw new AssertionError("call failed: " + ((RetrofitError) result[0]).getMessage(), (RetrofitError) result[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
