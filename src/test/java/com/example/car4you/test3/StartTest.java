/*
 * Launches MenuActivity without settling and checks that SearchFragment is already in the
 * container, so the form does not wait for any load.
 */
package com.example.car4you.test3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsSearchForm() {
        MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
    }
}
