/*
 * Checks the app's data-binding mapper. A guide_item binding must display its item text.
 * getDataBinder must refuse views whose tag is missing or belongs to another layout, and must
 * return null for a layout id outside the app. The test also checks the lookup from tag to layout
 * id and the naming of BR ids.
 */
package kr.co.quadalio.simplelens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.quadalio.simplelens.databinding.GuideItemBinding;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    @Test
    public void layoutsBindOnlyWithTheirOwnTag() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        GuideItemBinding binding = GuideItemBinding.inflate(inflater);
        binding.setItem("guide");
        binding.executePendingBindings();
        assertEquals("guide", ((TextView) ((ViewGroup) binding.getRoot()).getChildAt(0)).getText().toString());

        View view = new View(RuntimeEnvironment.getApplication());
        // A view with no layout tag cannot be matched to a binding class and must throw.
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, view, R.layout.guide_item));
        view.setTag("layout/activity_scan_0");
        // A tag written by the activity_scan layout must be refused rather than bound as
        // guide_item.
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, view, R.layout.guide_item));
        // A platform layout is not one of the app's, so the mapper answers null rather than
        // throwing.
        assertNull(mapper.getDataBinder(null, view, android.R.layout.simple_list_item_1));

        assertEquals(R.layout.activity_settings, mapper.getLayoutId("layout/activity_settings_0"));
        // An unknown tag maps to 0 rather than to any real layout id.
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"));
        assertEquals("item", mapper.convertBrIdToString(BR.item));
    }
}
