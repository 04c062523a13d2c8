/*
 * Checks that the module tiles on the student home and in the workspace grid follow what the two
 * panel screens save. clickOperate builds a new row view from the adapter and clicks its operate
 * button, which toggles that module. The choice is read back in one of two ways: by resuming the
 * host so MainFragment rebuilds its grid, or by parsing the JSON that WorkSpaceActivity stores
 * under workspace_manager.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.WorkSpace;
import com.norvedor.smarteducation.student.activity.PanelListActivity;
import com.norvedor.smarteducation.student.fragment.MainFragment;
import com.norvedor.smarteducation.util.SPUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the module tiles: the student home's panel and the workspace manager. */
@RunWith(RobolectricTestRunner.class)
public class ModulePanelsTest {

    private static void clickOperate(ListView list, int row) {
        // getView with a null convertView builds a new row, so the click reaches the adapter's
        // listener without the list being laid out.
        TextView operate = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_operate);
        operate.performClick();
    }

    @Test
    public void studentHomeShowsTheTilesThatThePanelKeeps() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
        GridView grid = host.get().findViewById(R.id.gridview);
        // There are nine cells: eight modules plus the manager cell at position 8, which opens the
        // panel.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("通知", ((WorkSpace) grid.getAdapter().getItem(0)).getTitile());

        grid.performItemClick(null, 8, 8);
        Intent panelIntent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(PanelListActivity.class.getName(), panelIntent.getComponent().getClassName());
        Activity panel = Robolectric.buildActivity(PanelListActivity.class, panelIntent).setup().get();
        ListView list = panel.findViewById(R.id.lv_panel);
        // The panel lists the eight modules. After the first one is toggled, its button reads
        // "添加", offering to add it back.
        assertEquals(8, list.getAdapter().getCount());
        clickOperate(list, 0);
        assertEquals("添加", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_operate)).getText());

        // Pausing and resuming the host makes MainFragment reload the saved panel. The grid drops
        // the first module and "课程表" moves to the front.
        host.pause().resume();
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("课程表", ((WorkSpace) grid.getAdapter().getItem(0)).getTitile());
        // The manager cell is still the last one and still opens the panel.
        grid.performItemClick(null, 7, 7);
        assertEquals(PanelListActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void workspaceManagerHidesAndShowsModules() throws Exception {
        Activity manager = Robolectric.buildActivity(WorkSpaceActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.lv_panel);
        ListAdapter adapter = list.getAdapter();
        assertEquals(11, adapter.getCount());
        // Row 1 is toggled once and row 7 twice, so only row 1 ends up changed.
        clickOperate(list, 1);
        clickOperate(list, 7);
        clickOperate(list, 7);

        // All 11 modules are saved whether hidden or not. After one toggle a module has type 0,
        // and after two it is back at type 1.
        JSONArray saved = new JSONArray((String) SPUtils.get(manager, "workspace_manager", ""));
        assertEquals(11, saved.length());
        assertEquals("审批", saved.getJSONObject(1).getString("title"));
        assertEquals(0, saved.getJSONObject(1).getInt("type"));
        assertEquals(1, saved.getJSONObject(7).getInt("type"));

        // A new manager reads the saved state back, so row 1 still offers to add the module.
        Activity again = Robolectric.buildActivity(WorkSpaceActivity.class).setup().get();
        ListView reopened = again.findViewById(R.id.lv_panel);
        assertEquals("添加", ((TextView) reopened.getAdapter().getView(1, null, reopened).findViewById(R.id.tv_operate)).getText());
    }
}
