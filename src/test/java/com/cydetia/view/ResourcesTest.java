package com.cydetia.view;

import static org.junit.Assert.assertEquals;

import com.cydetia.view.tianan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void packedResourcesKeepTheCommittedIds() {
        assertEquals("天安", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
