/*
 * Supplies the leaderboard pages, one per AitResultTabs constant, each a LeaderBoardFragment built
 * for that tab and the shared exam DTO. The page count and titles come from the enum's constants,
 * and the page for each position is found through its orderInTab.
 */
package com.lanrodor.prime.ait.leaderboard;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.prime.ait.AitExamDTO;

public class AitLeaderBoardPagerAdapter extends FragmentStatePagerAdapter {

    private final AitResultTabs tabs[] = AitResultTabs.values();
    private final AitExamDTO aitExamDTO;
    private Context context;
    private AitLeaderBoardRecyclerAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private AitResultTabs tab;

    public AitLeaderBoardPagerAdapter(FragmentManager fragmentManager, int behavior, AitExamDTO aitExamDTO) {
        super(fragmentManager, behavior);
        this.aitExamDTO = aitExamDTO;
    }

    @Override
    public Fragment getItem(int position) {
        // This relies on orderInTab values covering positions 0 to 3; an unmatched position would
        // pass a null tab.
        return LeaderBoardFragment.newInstance(AitResultTabs.getTabByOrderId(position), aitExamDTO);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by declaration order while pages use orderInTab; they line up because
        // each constant's orderInTab equals its ordinal.
        return tabs[position].getValue();
    }
}
