// Stand-in for the school's web service (see StubServer): the paths of tuition fees and payment orders.
// An instalment is paid when its `paid_on` is set; the payment gateways here are billing stand-ins that
// never take a payment, so nothing on this service sets it (only test code may).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class Fees {

    private Fees() {
    }

    static void register(StubServer s) throws JSONException {
        JSONObject fees = s.data.getJSONObject("fees");
        // The student's instalments, `length` of them from the 1-based `start`.
        s.route("onGetUserFee", r -> {
            List<JSONObject> mine = StubServer.where(fees.getJSONArray("instalments"), "userid", r.json.optString("user_id"));
            int start = Integer.parseInt(r.json.optString("start", "1")) - 1;
            int end = Math.min(mine.size(), start + Integer.parseInt(r.json.optString("length", "20")));
            JSONArray rows = new JSONArray();
            for (JSONObject emi : mine.subList(Math.min(start, end), end)) {
                boolean paid = !emi.optString("paid_on").isEmpty();
                String at = app(s) + "fees/" + emi.getString("emi_id") + "/";
                rows.put(new JSONObject().put("data_emiid", emi.getString("emi_id")).put("batch_name", emi.getString("batch_name"))
                        .put("emi_date", emi.getString("emi_date")).put("emi_amount", emi.getString("emi_amount"))
                        .put("emi_fine", emi.getString("emi_fine")).put("data_fineamount", emi.getString("emi_fine"))
                        .put("payment_type", fees.getString("currency")).put("emi_status", paid ? "Paid" : "Due")
                        .put("online_payment_date", emi.optString("paid_on"))
                        .put("print_invoice", paid ? at + "feeinvoice" : "").put("pdf_invoice", paid ? at + "feereceipt" : ""));
            }
            return StubServer.ok("response", rows);
        });
        // "Pay Now": a payment order for the unpaid instalment, with what each gateway needs.
        s.route("onlineEMIpayment", r -> {
            JSONObject emi = instalment(fees, r.form.get("_emi"));
            if (emi == null || !emi.optString("paid_on").isEmpty()) {
                return StubServer.error(emi == null ? "Unknown instalment" : "This instalment is already paid");
            }
            JSONObject student = StubServer.where(s.data.getJSONArray("students"), "userid", emi.getString("userid")).get(0);
            JSONArray orders = fees.getJSONArray("orders");
            String id = "order_" + emi.getString("emi_id") + "_" + (orders.length() + 1);
            int rupees = Integer.parseInt(emi.getString("emi_amount")) + Integer.parseInt(emi.getString("emi_fine"));
            orders.put(new JSONObject().put("order_id", id).put("mtx", "MTX" + id).put("emi_id", emi.getString("emi_id"))
                    .put("amount", rupees).put("status", "created"));
            return StubServer.ok("payment_token", "tok_" + id, "key", fees.getString("gateway_key"), "mtx", "MTX" + id,
                    "update_icicibankstatus", app(s) + "mapp/App/updateicicibankstatus",
                    "payment_view_url", app(s) + "fees/" + id + "/feepaymentpage",
                    "razorpay_returnvalue", new JSONObject().put("key", fees.getString("gateway_key")).put("image", "")
                            .put("order_id", id).put("amount", String.valueOf(rupees * 100))
                            .put("prefill", new JSONObject().put("name", student.getJSONObject("userdata").getString("user_fullname"))
                                    .put("email", student.getJSONObject("userdata").getString("useremail"))
                                    .put("contact", student.getString("mobile")))
                            .put("theme", new JSONObject().put("color", fees.getString("theme_color"))));
        });
        // The Open gateway's capture report: the gateway (a stand-in) has captured nothing, so the order stays as it is.
        s.route("updateicicibankstatus", r -> {
            List<JSONObject> order = StubServer.where(fees.getJSONArray("orders"), "mtx", String.valueOf(r.form.get("mtx_value")));
            return order.isEmpty() ? StubServer.error("Unknown transaction") : StubServer.ok("status", order.get(0).getString("status"));
        });
        // The web payment page of an order: no gateway takes the payment here, the page only closes.
        s.route("feepaymentpage", r -> {
            List<JSONObject> order = StubServer.where(fees.getJSONArray("orders"), "order_id", segment(r));
            if (order.isEmpty()) {
                return null;
            }
            return page("Payment " + segment(r), "<p>Instalment " + order.get(0).getString("emi_id") + ": "
                    + order.get(0).getInt("amount") + " " + fees.getString("currency") + " by " + r.form.get("payment_mode") + "</p>"
                    + "<p>Online payment is not available: nothing has been charged.</p>"
                    + "<button onclick=\"Android.closethewindow('cancelled')\">Close</button>");
        });
        // Invoice page and receipt of a paid instalment.
        s.route("feeinvoice", r -> {
            JSONObject emi = paid(fees, segment(r));
            return emi == null ? null : page("Invoice " + emi.getString("emi_id"), "<p>" + lines(emi, fees) + "</p>");
        });
        s.route("feereceipt", r -> {
            JSONObject emi = paid(fees, segment(r));
            if (emi == null) {
                return null;
            }
            String text = "BT /F1 12 Tf 40 800 Td (Receipt " + emi.getString("emi_id") + ": " + lines(emi, fees) + ") Tj ET";
            return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>endobj\n"
                    + "4 0 obj<</Length " + text.length() + ">>stream\n" + text + "\nendstream endobj\n"
                    + "5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n")
                    .getBytes(StandardCharsets.ISO_8859_1);
        });
    }

    /** Links the service hands out point at itself (the server's port is known once it runs). */
    private static String app(StubServer s) {
        return s.base() + "/ais_webservice_app/";
    }

    private static JSONObject instalment(JSONObject fees, String id) throws JSONException {
        List<JSONObject> found = StubServer.where(fees.getJSONArray("instalments"), "emi_id", String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONObject paid(JSONObject fees, String id) throws JSONException {
        JSONObject emi = instalment(fees, id);
        return emi == null || emi.optString("paid_on").isEmpty() ? null : emi;
    }

    /** The segment before the route's name: `.../fees/<id>/<route>`. */
    private static String segment(StubServer.Request r) {
        String[] parts = r.path.split("/");
        return parts[parts.length - 2];
    }

    private static String lines(JSONObject emi, JSONObject fees) throws JSONException {
        return emi.getString("batch_name") + ", due " + emi.getString("emi_date") + ", amount " + emi.getString("emi_amount")
                + " + fine " + emi.getString("emi_fine") + " " + fees.getString("currency") + ", paid on " + emi.getString("paid_on");
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
