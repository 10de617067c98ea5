package com.example.car4you.test3.VehicleDetail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.example.car4you.test3.VehicleDetailFragment;
import com.example.car4you.test3.models.Vehicle;

import java.util.ArrayList;
import java.util.List;

//Adapter mit einer VehicleDetailFragment-Seite je Fahrzeug der Resultatliste
public class VehicleDetailCollectionPagerAdapter extends FragmentStatePagerAdapter {
    private List<Vehicle> itemList = new ArrayList<>();
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public VehicleDetailCollectionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return VehicleDetailFragment.newInstance(itemList.get(position).getId());
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public void setItemList(List<Vehicle> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void clearItemList() {
        itemList = new ArrayList<>();
        notifyDataSetChanged();
    }
}
