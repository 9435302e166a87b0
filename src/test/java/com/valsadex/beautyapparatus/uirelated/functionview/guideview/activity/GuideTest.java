/*
 * Checks the guide pager, the instructions screen and two guide fragments with English texts.
 * GuidePagerActivity and InstructionsActivity are checked by paging their ViewPager, reading which
 * dot is selected and which drawable it uses, and checking which activity each tap or FINISH_GUIDE
 * notification starts or finishes. The fragments nothing hosts are added to a bare
 * FragmentActivity so that their texts and confirm button can be checked. Each test leaves the
 * language at AUTO and FunctionSwitch.IS_NEW_VERSION at true.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.*;
import android.os.*;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.widget.*;

import com.ulike.mr.R;
import com.valsadex.beautyapparatus.uirelated.NewVersionHomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideFirstPageFragment;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideFourthPageFragment;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.GuideVideoActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.LanguageInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The guide pager, the instructions and the guide pages nothing hosts yet. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void english() {
        LanguageInfo.getInstance().setLanguage(LanguageInfo.ENGLISH);
    }

    @After
    public void auto() {
        LanguageInfo.getInstance().setLanguage(LanguageInfo.AUTO);
        // IS_NEW_VERSION is static and is set by a test, so it is put back to true for the tests
        // that follow.
        FunctionSwitch.IS_NEW_VERSION = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int dotRes(Activity activity, int id) {
        // The resource id that Robolectric's shadow records for the drawable behind the dot.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive launches in order.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guidePagerDotsLastPageVideoAndHomePage() {
        GuidePagerActivity activity = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.guide_viewpager);
        int[] dots = {R.id.guide_point_1, R.id.guide_point_2, R.id.guide_point_3,
                R.id.guide_point_4, R.id.guide_point_5, R.id.guide_point_6};
        // There are six pages, one for each dot, and dot 0 is selected on opening.
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(dots[0]).isSelected());
        for (int page = 1; page < 6; page++) {
            // Passing false skips smooth scrolling, so the page changes without an animation to
            // wait for.
            pager.setCurrentItem(page, false);
            idle();
            for (int i = 0; i < 6; i++) {
                assertEquals("page " + page + " dot " + i, i == page, activity.findViewById(dots[i]).isSelected());
                // Pages 1 to 4 keep the usual dot drawable, and on the last page, index 5, every
                // dot switches to the second drawable.
                assertEquals(page == 5 ? R.drawable.guide_new_viewpager_point2 : R.drawable.guide_new_viewpager_point,
                        dotRes(activity, dots[i]));
            }
        }
        // The last page turns black; its video area opens the guide video.
        assertEquals(activity.getResources().getColor(R.color.appblack),
                ((ColorDrawable) activity.findViewById(R.id.guide_fragment_rl).getBackground()).getColor());
        // The last page's video area starts GuideVideoActivity.
        activity.findViewById(R.id.guide4_click).performClick();
        assertOpened(activity, GuideVideoActivity.class);
        // FINISH_GUIDE (sent by the guide video's second exit) opens the home page.
        MainFrameHandleInstance.getInstance().sendFinishGuideNotify();
        // The notification is handled on the main looper, so it must be idled before the launch
        // shows.
        idle();
        assertOpened(activity, NewVersionHomepageActivity.class);
        assertTrue(activity.isFinishing());
        // The last page's exit icon does too.
        activity.findViewById(R.id.guide_exit).performClick();
        // The exit icon still starts the home page even though the activity is already finishing.
        assertOpened(activity, NewVersionHomepageActivity.class);
    }

    @Test
    public void instructionsFourPagesAndEachWayOut() {
        InstructionsActivity outside = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        idle();
        ViewPager pager = outside.findViewById(R.id.guide_viewpager);
        int[] dots = {R.id.guide_point_1, R.id.guide_point_2, R.id.guide_point_3, R.id.guide_point_4};
        // There are four pages, with dot 0 selected on opening.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(outside.findViewById(dots[0]).isSelected());
        pager.setCurrentItem(3, false);
        idle();
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 3, outside.findViewById(dots[i]).isSelected());
        }
        // A tap on the outer area closes the screen.
        outside.findViewById(R.id.guide_parent_rl).performClick();
        assertTrue(outside.isFinishing());

        // Each way out gets a new activity, since the ones before are already finishing.
        InstructionsActivity page = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        page.findViewById(R.id.guide_child_rl).performClick();
        assertTrue(page.isFinishing());

        InstructionsActivity guideDone = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        // FINISH_GUIDE closes the instructions as well, once the main looper runs it.
        MainFrameHandleInstance.getInstance().sendFinishGuideNotify();
        idle();
        assertTrue(guideDone.isFinishing());
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views and texts exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The layouts hold no text: each view shows the string its fragment sets, in English here (view id, string id). */
    private static void assertTexts(Activity activity, int... viewAndString) {
        // The arguments must come in pairs of view id and string id, which the loop reads two at a
        // time.
        for (int i = 0; i < viewAndString.length; i += 2) {
            assertEquals(activity.getString(viewAndString[i + 1]),
                    ((TextView) activity.findViewById(viewAndString[i])).getText().toString());
        }
    }

    @Test
    public void unhostedGuidePagesShowTextsAndConfirmOpensHomePage() {
        assertTexts(host(new GuideFirstPageFragment()),
                R.id.fragment_first_title, R.string.GuidePager_Two_Suction,
                R.id.fragment_first_content, R.string.GuidePager_Two_Suction_Content,
                R.id.big_suction_title, R.string.GuidePager_Big_Round_Hole,
                R.id.big_suction_content, R.string.GuidePager_Big_Round_Hole_Content,
                R.id.small_suction_title, R.string.GuidePager_Small_Round_Hole_Content,
                R.id.small_suction_content, R.string.GuidePager_Small_Round_Hole_Content_Content,
                R.id.mini_suction_title, R.string.GuidePager_Mini_Round_Hole,
                R.id.mini_suction_content, R.string.GuidePager_Mini_Round_Hole_Content);
        FragmentActivity fourth = host(new GuideFourthPageFragment());
        assertTexts(fourth, R.id.fragment_four_title, R.string.GuidePager_Matters_Needing_Attention,
                R.id.fragment_four_content1, R.string.GuidePager_Matters_Needing_Attention_One,
                R.id.fragment_four_content2, R.string.GuidePager_Matters_Needing_Attention_Two,
                R.id.fragment_four_content3, R.string.GuidePager_Matters_Needing_Attention_Three,
                R.id.fragment_four_content4, R.string.GuidePager_Matters_Needing_Attention_Four,
                R.id.fragment_four_confirm, R.string.GuidePager_Experience_Immediately);
        // IS_NEW_VERSION is set to true so that confirm opens NewVersionHomepageActivity and
        // finishes the host.
        FunctionSwitch.IS_NEW_VERSION = true;
        fourth.findViewById(R.id.fragment_four_confirm).performClick();
        assertOpened(fourth, NewVersionHomepageActivity.class);
        assertTrue(fourth.isFinishing());
    }
}
