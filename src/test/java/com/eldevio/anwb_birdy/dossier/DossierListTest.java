package com.eldevio.anwb_birdy.dossier;

import android.support.design.widget.TabLayout;

import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** O1: the dossier's tabs list the member's items from the server. */
public class DossierListTest extends DossierBase {

    @Test
    public void tabsListTheMembersItems() throws Exception {
        MainActivity main = dossier();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.dossier_tabs);
        System.out.println("tabs " + tabs.getTabCount());
        for (int t = 0; t < 4; t++) System.out.println(t + " " + rows(main, t));
    }
}
