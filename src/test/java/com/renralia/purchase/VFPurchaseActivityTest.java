/*
 * Drives VFPurchaseActivity through whole purchases against PlayBillingStandIn, bound as the
 * billing service, and a PurchaseApiServer on loopback serving the start and finish APIs. Each
 * test builds the activity from the JSON Unity would pass and answers the buy screen or dialogs as
 * a user would. It checks the dialog text, the message to ShopObject.OnPurchase and whether the
 * purchase stays unconsumed. A fresh server is started for each test and stopped afterwards.
 */
package com.renralia.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.renralia.Unity;

import gameserver.PurchaseApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VFPurchaseActivityTest {

    private static final String PRODUCT = "gem_pack_100";
    /**
     * The finish API's JSON for an item the server gives; the tests expect Unity to receive this
     * text as is.
     */
    private static final String GIVEN = "{\"result\":\"1\",\"give_status\":\"1\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayBillingStandIn billing = new PlayBillingStandIn(app);
    private PurchaseApiServer server;
    /**
     * Defaults to a sellable product and the working start API; single tests overwrite these
     * before buy to reach the failure paths.
     */
    private String product = PRODUCT;
    private String startApi = "start";

    @Before
    public void bindBillingAndStartServer() throws Exception {
        billing.addProduct(PRODUCT, "$0.99");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        // The server reads the uid from the form field named uid, matching uid_key_name in the
        // Unity data that buy builds.
        server = new PurchaseApiServer("uid");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private VFPurchaseActivity buy(String uidEntry) {
        // uidEntry is spliced in ahead of the other keys and must end with a comma; an empty
        // string leaves the uid out, which the start API answers with result 0.
        String unityData = "{" + uidEntry + "\"uid_key_name\":\"uid\",\"product_number\":\"" + product + "\","
                + "\"start_url\":\"" + server.url(startApi) + "\",\"finish_url\":\"" + server.url("finish") + "\","
                + "\"return_object_name\":\"ShopObject\",\"return_method_name\":\"OnPurchase\"}";
        return Robolectric.buildActivity(VFPurchaseActivity.class,
                new Intent().putExtra("put_extra_unity_data", unityData)).setup().get();
    }

    /** Plays Play's buy screen: its result goes back to the activity that started it. */
    private static void answerBuyScreen(VFPurchaseActivity activity) {
        // Polls because the buy intent is launched asynchronously after buy returns, not during
        // setup.
        Unity.waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // send() starts the PendingIntent's intent, which holds the screen result
        // PlayBillingStandIn built; that intent is taken back and delivered as RESULT_OK under the
        // same request code.
        request.send();
        Intent screenResult = shadowOf(activity.getApplication()).getNextStartedActivity();
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, screenResult);
    }

    /** Waits for the dialog that says message and taps its OK. */
    private static void confirm(String message) {
        Unity.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean unconsumed() throws Exception {
        // Reads billing's unconsumed purchases directly: a non-empty list means the activity did
        // not consume.
        return !billing.getPurchases(3, app.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
    }

    @Test
    public void paidPurchaseIsGivenConsumedAndUnityGetsTheFinishResponse() throws Exception {
        billing.setPaid(true);
        VFPurchaseActivity activity = buy("\"uid\":\"u1\",");

        answerBuyScreen(activity);
        confirm("Purchased.");

        assertEquals("ShopObject.OnPurchase: " + GIVEN, Unity.lastMessage());
        assertTrue(!unconsumed() && activity.isFinishing());
    }

    @Test
    public void unpaidBuyScreenGivesTheCancelDialogAndAnEmptyAnswer() {
        VFPurchaseActivity activity = buy("\"uid\":\"u1\",");

        answerBuyScreen(activity);
        confirm("Purchase has been cancelled.");

        assertEquals("ShopObject.OnPurchase: ", Unity.lastMessage());
    }

    @Test
    public void startApiRefusalGivesError202() {
        buy("");

        confirm("An unexpected error has occurred. ERROR:202");

        assertEquals("ShopObject.OnPurchase: ", Unity.lastMessage());
    }

    @Test
    public void unconsumedPurchaseResumesAtTheFinishApiWithoutStartingAnother() throws Exception {
        billing.setPaid(true);
        // Creates a paid, unconsumed purchase whose developerPayload is an id the server issued,
        // as if an earlier run stopped before the finish API.
        billing.getBuyIntent(3, app.getPackageName(), PRODUCT, "inapp", server.issuePurchaseId("u1"));

        VFPurchaseActivity activity = buy("\"uid\":\"u1\",");
        confirm("Restarting previously interrupted action.");
        confirm("Purchased.");

        assertEquals("ShopObject.OnPurchase: " + GIVEN, Unity.lastMessage());
        // No buy intent may be launched: the pending purchase goes straight to the finish API.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(!unconsumed());
    }

    @Test
    public void productThatPlayCannotSellFailsTheBuyFlow() {
        // This product is never added to billing, so getBuyIntent answers RESULT_ITEM_UNAVAILABLE.
        product = "unknown_pack";
        buy("\"uid\":\"u1\",");

        confirm("Failed to complete purchase.");

        assertEquals("ShopObject.OnPurchase: ", Unity.lastMessage());
    }

    @Test
    public void serverErrorStatusIsShown() {
        // The server has no /missing context, so the start URL answers 404, which the dialog must
        // show.
        startApi = "missing";
        buy("\"uid\":\"u1\",");

        confirm("HTTP 404");

        assertEquals("ShopObject.OnPurchase: ", Unity.lastMessage());
    }

    @Test
    public void purchaseWithoutAnIssuedIdIsNotGivenNorConsumed() throws Exception {
        billing.setPaid(true);
        // forged-1 was never issued by the server, so the finish API answers give_status 0 and the
        // purchase must stay unconsumed.
        billing.getBuyIntent(3, app.getPackageName(), PRODUCT, "inapp", "forged-1");

        buy("\"uid\":\"u1\",");
        confirm("Restarting previously interrupted action.");
        confirm("An unexpected error has occurred. ERROR:207");

        assertEquals("ShopObject.OnPurchase: ", Unity.lastMessage());
        assertTrue(unconsumed());
    }
}
