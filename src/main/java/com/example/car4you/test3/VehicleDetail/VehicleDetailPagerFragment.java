/*
 * Shows vehicle details as swipeable pages. Once the host activity exists, it builds a
 * child-fragment adapter from the activity's item list, attaches it to the custom pager from its
 * layout and opens the page the activity remembers. The other public methods read or clear that
 * adapter and pager, so they rely on onActivityCreated having run first.
 */
package com.example.car4you.test3.VehicleDetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.car4you.test3.MenuActivity;
import com.example.car4you.test3.R;
import com.example.car4you.test3.VehicleDetailCustomViewPager;

//ViewPager Fragment für die Fahrzeugdetails
public class VehicleDetailPagerFragment extends Fragment {

    VehicleDetailCollectionPagerAdapter mDemoCollectionPagerAdapter;
    VehicleDetailCustomViewPager mViewPager;

    private MenuActivity myParentActivity;

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a MenuActivity, which supplies both the item list and the
        // starting page position.
        myParentActivity = (MenuActivity) getActivity();
        mDemoCollectionPagerAdapter =
                new VehicleDetailCollectionPagerAdapter(
                        getChildFragmentManager());
        mDemoCollectionPagerAdapter.setItemList(myParentActivity.getItemList());
        // getView() is available here because onCreateView has already returned the inflated
        // layout that contains the pager.
        mViewPager = (VehicleDetailCustomViewPager) getView().findViewById(R.id.pager);

        mViewPager.setAdapter(mDemoCollectionPagerAdapter);
        // The position is set after setAdapter so that it refers to pages the adapter already
        // provides.
        mViewPager.setCurrentItem(myParentActivity.getCurrentVehiclePagerPosition());

    }

    public void clearItemList()
    {
        mDemoCollectionPagerAdapter.clearItemList();
    }

    public int getPosition()
    {
        return this.mViewPager.getCurrentItem();
    }

    public Fragment getCurrentItem(){
        return mDemoCollectionPagerAdapter.getRegisteredFragment(mViewPager.getCurrentItem());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_vehicledetailpager, container, false);
    }

    @Override
    public void onDestroyView() {
        mViewPager.removeAllViews();
        mViewPager.removeAllViewsInLayout();
        mViewPager.destroyDrawingCache();
        // Dropping the reference lets the pager and its child views be collected while this
        // fragment instance lives on.
        mViewPager = null;
        super.onDestroyView();
    }
}
