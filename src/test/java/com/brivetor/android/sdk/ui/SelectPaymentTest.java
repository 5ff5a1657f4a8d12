/*
 * Walks the method-selection dialogs that BrivetorActivity shows when the pay request names no
 * method. start seeds the saved country and usage history in PreferenceStore, then builds the
 * activity. Each test waits for a dialog fragment by tag, reads method ids from its list adapter
 * and taps rows. It ends by checking which method the started payment page received. The
 * controller field holds the activity so the @After step can pause, stop and destroy it after
 * every test.
 */
package com.brivetor.android.sdk.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.Stub;
import com.brivetor.android.sdk.model.Country;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.model.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectPaymentTest extends Stub {

    /**
     * Set by start. endPayment tears it down, so a test that starts twice must end the first
     * activity itself.
     */
    private ActivityController<BrivetorActivity> controller;

    @After
    public void endPayment() {
        controller.pause().stop().destroy();
    }

    private BrivetorActivity start(String savedCountry) {
        PreferenceStore preferences = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        preferences.putString("BRIVETOR_COUNTRY", savedCountry);
        // Usage history in which sofort_de counts twice and itau_br once; both follow the
        // country's popular methods, in that order, in the list checked below.
        preferences.putString("BRIVETOR_USED_PM", "sofort_de|itau_br|sofort_de");
        // With no method id the activity shows the selection dialog that every test here waits
        // for.
        Intent intent = new Intent().putExtra(BrivetorActivity.REQUEST, Stub.payRequest(null));
        controller = Robolectric.buildActivity(BrivetorActivity.class, intent).setup();
        return controller.get();
    }

    /** The root view of the dialog the fragment shows, once it shows. */
    private static View dialog(BrivetorActivity activity, String tag) throws Exception {
        Stub.waitUntil(() -> {
            DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
        });
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getDialog().getWindow().getDecorView();
    }

    private static List<String> methods(View dialog) {
        ListAdapter adapter = Stub.views(dialog, ListView.class).get(0).getAdapter();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only PopularPayment items count, so any other items the adapter holds are skipped.
            if (adapter.getItem(i) instanceof PopularPayment) {
                ids.add(((PopularPayment) adapter.getItem(i)).getPMId());
            }
        }
        return ids;
    }

    private static void tapRow(View dialog, int position) {
        // Advances the looper by a second first. The row view is built from the adapter and passed
        // to performItemClick, with the position used as both position and id.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = Stub.views(dialog, ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String paidMethod(BrivetorActivity activity) throws Exception {
        // The chosen method is read from the PayResponse that the page was started with.
        Stub.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        return ((PayResponse) page.getSerializableExtra("intent_key")).getPMId();
    }

    @Test
    public void payerPicksAPopularMethodOfTheSavedCountry() throws Exception {
        BrivetorActivity activity = start("BR");
        View dialog = dialog(activity, SelectPaymentFragment.TAG);
        assertEquals(Arrays.asList("boleto_br", "paypal", "sofort_de", "itau_br"), methods(dialog));
        tapRow(dialog, 1);
        assertEquals("paypal", paidMethod(activity));
    }

    @Test
    public void footerOpensTheOtherMethods() throws Exception {
        BrivetorActivity activity = start("BR");
        View dialog = dialog(activity, SelectPaymentFragment.TAG);
        ListView list = Stub.views(dialog, ListView.class).get(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last adapter item is the footer, and clicking its view opens the other-methods
        // dialog.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        View more = dialog(activity, SelectMorePaymentFragment.TAG);
        assertEquals(Arrays.asList("itau_br"), methods(more));
        list = Stub.views(more, ListView.class).get(0);
        View row = list.getAdapter().getView(0, null, list);
        ImageView icon = ((SelectMorePaymentViewHolder) row.getTag()).iconView;
        icon.setVisibility(View.GONE); // as a row of a method without an image leaves it
        // Rebinding the same row view must make the icon visible again.
        list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, icon.getVisibility());
        tapRow(more, 0);
        assertEquals("itau_br", paidMethod(activity));
    }

    @Test
    public void pickedCountryShowsItsMethods() throws Exception {
        // With an empty saved country, the other-methods dialog shows the truncated United States
        // label and lists only prepaid_card.
        BrivetorActivity activity = start("");
        dialog(activity, SelectPaymentFragment.TAG);
        ((SelectPaymentFragment) activity.getSupportFragmentManager().findFragmentByTag(SelectPaymentFragment.TAG)).showMorePayments();
        View more = dialog(activity, SelectMorePaymentFragment.TAG);
        assertEquals(Arrays.asList("prepaid_card"), methods(more));
        TextView country = null;
        for (TextView view : Stub.views(more, TextView.class)) {
            // The label is matched with its truncation, exactly as displayed.
            if (view.getText().toString().equals("United State...")) {
                country = view;
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        country.performClick();
        View countries = dialog(activity, SelectCountryFragment.TAG);
        // The filter matches bra anywhere in a name, not only at the start, as Congo - Brazzaville
        // and Gibraltar show.
        Stub.views(countries, AutoCompleteTextView.class).get(0).setText("bra");
        ListAdapter found = Stub.views(countries, ListView.class).get(0).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < found.getCount(); i++) {
            names.add(((Country) found.getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Brazil", "Congo - Brazzaville", "Gibraltar"), names);
        // Picking the first match, Brazil, refreshes the open other-methods list in place with
        // that country's methods.
        tapRow(countries, 0);
        assertEquals(Arrays.asList("boleto_br", "paypal", "itau_br"), methods(more));
        tapRow(more, 0);
        assertEquals("boleto_br", paidMethod(activity));
    }

    @Test
    public void eachPaymentGetsItsOwnDialogAndNoCachedListShowsNoSupport() throws Exception {
        // Keeps the first payment's fragment so the test can check that the second payment does
        // not reuse it.
        dialog(start("BR"), SelectPaymentFragment.TAG);
        Object first = controller.get().getSupportFragmentManager().findFragmentByTag(SelectPaymentFragment.TAG);
        // Ends the first activity by hand, since start replaces the controller and @After only
        // ends the latest one.
        endPayment();
        BrivetorActivity activity = start("BR");
        dialog(activity, SelectPaymentFragment.TAG);
        assertNotSame(first, activity.getSupportFragmentManager().findFragmentByTag(SelectPaymentFragment.TAG));
        // With the cached list cleared, a new dialog instance has no ListView at all.
        PreferenceStore.getInstance(activity).putString("BRIVETOR_sp_pm_key", "");
        SelectPaymentFragment.newInstance(activity).show(activity.getSupportFragmentManager(), "again");
        assertTrue(Stub.views(dialog(activity, "again"), ListView.class).isEmpty());
    }

    @Test
    public void countryWithoutMethodsShowsNoSupport() throws Exception {
        // The saved country AQ has no methods in the cache, so the dialog shows no list and shows
        // the no-support message instead.
        BrivetorActivity activity = start("AQ");
        View dialog = dialog(activity, SelectPaymentFragment.TAG);
        assertTrue(Stub.views(dialog, ListView.class).isEmpty());
        boolean noSupport = false;
        for (TextView view : Stub.views(dialog, TextView.class)) {
            noSupport |= view.getText().toString().startsWith("No support for payment methods");
        }
        assertTrue(noSupport);
    }
}
