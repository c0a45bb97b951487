// Stand-in for the payment gateway SDK: asks the stub server's gateway, which reports the payment as not taken unless a test has set it to take payments.
package stubs.payment;

import android.os.Handler;
import android.os.Looper;

import com.fenrorio.cube.config.CubeConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Pays an order (its mtx) with one payment mode. The answer comes on the main thread: a payment id
 * when the payment was taken, otherwise the reason it was not. Any failure to reach the gateway
 * counts as not taken.
 */
public class PaymentGateway {

    public interface PaymentListener {
        void onPaymentSuccess(String paymentId);

        void onPaymentError(String reason);
    }

    private static final String GATEWAY_URL = "https://data.service.example/payments/pay";

    public static void pay(String mtx, String amount, String mode, final PaymentListener listener) {
        Request request = new Request.Builder()
                .url(CubeConfig.serverUrl(GATEWAY_URL))
                .post(new FormEncodingBuilder()
                        .add("mtx", mtx == null ? "" : mtx)
                        .add("amount", amount == null ? "" : amount)
                        .add("mode", mode == null ? "" : mode)
                        .build())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(listener, null, "Payment not taken: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    String paymentId = answer.optString("paymentId");
                    if (answer.optBoolean("status") && !paymentId.isEmpty()) {
                        deliver(listener, paymentId, null);
                    } else {
                        deliver(listener, null, answer.optString("error", "Payment not taken"));
                    }
                } catch (JSONException e) {
                    deliver(listener, null, "Payment not taken: " + e.getMessage());
                }
            }
        });
    }

    private static void deliver(final PaymentListener listener, final String paymentId, final String reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(reason);
                }
            }
        });
    }
}
