/*
 * Shows one vehicle's detail page. fetchData hands this fragment to two background tasks. The
 * public initialize methods then take loaded results and fill the header texts, build rows inside
 * the collapsible details layout, and load gallery images into a pager with indicator tabs. They
 * also geocode the dealer address off the UI thread to place a child map fragment. Loading starts
 * from setUserVisibleHint once a view exists, or from onCreateView otherwise; isLoaded limits it
 * to one start per view, and onDestroyView resets it. A scroll listener pins a copy of the title
 * block and fades the like FAB, and onClick serves the like FAB, the details header and the map
 * FAB.
 */
package com.example.car4you.test3;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.car4you.test3.Helpers.DownloadImageTask;
import com.example.car4you.test3.Helpers.Language;
import com.example.car4you.test3.VehicleDetail.VehicleDetailEquipmentTask;
import com.example.car4you.test3.VehicleDetail.VehicleDetailTask;
import com.example.car4you.test3.models.Property;
import com.example.car4you.test3.models.Vehicle;
import com.example.car4you.test3.models.VehicleAttribute;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VehicleDetailFragment extends Fragment implements View.OnClickListener {
    private TextView licenceTxt, gearTxt, fuelTxt, mileageTxt, priceTxt, PSTxt, dealerNameTxt, streetTxt, cityTxt, vehicleTitleTxt,vehicleTitleTxt2;
    private String dealersNumber;
    ViewAnimationUtils animate;
    ImageView arrow;
    FloatingActionButton fabVehicle;
    FloatingActionButton fabMap;
    LinearLayout details;
    public List<ImageView> vehicleImages = new ArrayList<>();
    public static boolean mMapIsTouched = false;

    /**
     * Static, so one pager reference is shared by every instance of this fragment; the gallery
     * loading code and each image click reassign it, and changePage moves whichever pager was
     * stored last.
     */
    private static ExtendedViewPager mViewPager;

    private TabLayout mViewTabs;
    GoogleMap mMap;
    private MySupportMapFragment mMapFragment;

    private String id;
    private int y;
    private int onY;
    private int pixels;
    private float elevation;
    /**
     * Mirrors whether the like FAB is faded in; animateFade sets it when a fade starts.
     */
    private Boolean isFabShown;
    private String url;

    private int galleryHeight = 0;
    /**
     * Null until geocoding answers, and stays null when the address cannot be found.
     */
    private LatLng MAP_POSITION;
    private String markerTitle;
    private double Lat;
    private double Lng;
    /**
     * Used for the embedded map, the directions link and the extras passed to MapActivity alike.
     */
    private int zoom = 15;
    private boolean existing = false;
    private boolean isLoaded = false;
    /**
     * True only when the visibility hint arrived after the view existed and loading was started
     * from there.
     */
    private boolean isViewShown = false;


    //Vehicle Object
    Vehicle vehicle;
    private MenuActivity myParentActivity;

    NestedScrollView myView;

    // determines if MenuActivity Interface is initialized
    private Boolean iAmInitialized = false;
    /**
     * Set only by the one-argument factory; fetchData places it in both request URLs, so with the
     * no-argument factory it stays null.
     */
    private String myVehicleId;

    //collection of gallery Elemnts
    List<String> urlsList = new ArrayList<>();


     //holder of fixed Title View
    View fixedTitleBar = null;

    /**
     * A pager can send this hint before onCreateView runs. In that case only the flag is cleared,
     * and onCreateView starts the loading instead.
     */
    @Override
       public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
               if (this.getView() != null)
               {
                   //if view is created
                   isViewShown = true;

                   fetchData();
               }
               else
               {
                   isViewShown = false;
               }

    }

    /**
     * isLoaded becomes true once both tasks are started, so later calls, before or after the main
     * result arrives, don't start them again.
     */
    private void fetchData()
    {
        if(isLoaded==false) {
            isLoaded = true;
            //load main data and equipment
            new VehicleDetailTask().setVehicleFragment(this).execute("https://api.vehicle-market.example/MobileApi/Search/VehicleDetail.aspx?isnewapp=1&vehicleid=" + myVehicleId + "&language=" + new Language().current());
            new VehicleDetailEquipmentTask().setVehicleFragment(this).execute("https://api.vehicle-market.example/MobileApi/Search/VehicleEquipment.aspx?vehicleid=" + myVehicleId + "&language=" + new Language().current());
        }
    }

    //list ot DetailsArray PI names
    private List<String> detailNames = Arrays.asList( "State", "BodyDesc", "Color", "Powerps", "Cylinder", "driveTypeDesc", "CCM", "Interior", "SeatsNo", "DoorsNo", "WarrantyTime", "ExpertiseIncluded", "Consumption", "vCo2Emiss", "PollNormDesc", "Leasing","Accident","TypeCertNo");

    public static final VehicleDetailFragment newInstance() {
        return new VehicleDetailFragment();
    }

    /**
     * The id is stored in a plain field, not in the arguments bundle.
     */
    public static final VehicleDetailFragment newInstance(String vehicleId)
    {
        VehicleDetailFragment f = new VehicleDetailFragment();
        f.myVehicleId = vehicleId;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a MenuActivity, or this cast throws; liking and liked-state
        // lookups go through it.
        myParentActivity = (MenuActivity) this.getActivity();

        myView = (NestedScrollView) inflater.inflate(R.layout.content_scrolling, container, false);

        ///assigning FAB events and details collapsing logic
        fabVehicle = (FloatingActionButton) myView.findViewById(R.id.fabVehicle);
        fabVehicle.setOnClickListener(this);
        fabMap = (FloatingActionButton) myView.findViewById(R.id.fabMap);
        fabMap.setOnClickListener(this);
        animate = new ViewAnimationUtils();
        RelativeLayout detailsButton = (RelativeLayout) myView.findViewById(R.id.detailsButton);
        detailsButton.setOnClickListener(this);
        details = (LinearLayout) myView.findViewById(R.id.details_id);
        arrow = (ImageView) myView.findViewById(R.id.imageDetails_id);
       
        //holder of fixed Title View
        fixedTitleBar= myView.findViewById(R.id.mainInfoFragment2);
        //TitleBar is hidden initially
        fixedTitleBar.setVisibility(View.GONE);

        //changing fab contdent depending on scroll y clientVert
        pixels = convertDpToPixel(45);
        // getElevation exists only from API 21 on; below that elevation keeps its default of 0.
        if (Build.VERSION.SDK_INT >= 21) {
            elevation = fabVehicle.getElevation();
        }
        //true while the like button is shown

        isFabShown = true;


        //scroll Changed listener
        myView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                //offset of the main info block relative to the root view
                y = getOffsetY(myView.findViewById(R.id.mainInfoFragment)) - getOffsetY(myView.findViewById(R.id.rootVehicleDetail));

                if(y<0 && fixedTitleBar != null)
                {

                    // The copy lives inside the scrolling content, so placing it at the current
                    // scroll offset keeps it at the top of the visible area.
                    fixedTitleBar.setY(scrollY);
                    fixedTitleBar.setVisibility(View.VISIBLE);
                    fixedTitleBar.bringToFront();

                }
                if(y >= 0 && fixedTitleBar != null )
                {

                    fixedTitleBar.setVisibility(View.GONE);
                }

                // The FAB hides once the block is within 45dp of the top. isFabShown mirrors the FAB
                // state, so each scroll event does not restart the fade.
                if (y <=pixels) {
                    if (isFabShown == true) {
                        animateFade(false);
                    }

                } else {
                    if (isFabShown == false) {
                        animateFade(true);
                    }
                }
            }
        });

        // Covers the case where no visibility hint started the loading; fetchData's own guard
        // prevents a second start.
        if(isViewShown==false) {
            fetchData();
        }

        //gathering text view references
        vehicleTitleTxt = (TextView) myView.findViewById(R.id.vehicleTitle);
        vehicleTitleTxt2 = (TextView) myView.findViewById(R.id.vehicleTitle2);
        licenceTxt = (TextView) myView.findViewById(R.id.licence);
        mileageTxt = (TextView) myView.findViewById(R.id.mileage);
        priceTxt = (TextView) myView.findViewById(R.id.price);
        PSTxt = (TextView) myView.findViewById(R.id.PS);
        gearTxt = (TextView) myView.findViewById(R.id.gear);
        fuelTxt = (TextView) myView.findViewById(R.id.fuel);
        dealerNameTxt = (TextView) myView.findViewById(R.id.dealerName);
        streetTxt = (TextView) myView.findViewById(R.id.street);
        cityTxt = (TextView) myView.findViewById(R.id.city);

        return myView;
    }

     /**
      * Copies the texts that are currently shown into the pinned title copy, so it must run after
      * initializeVehicleData has filled them, as it does at its end.
      */
     public void setFixedTitleBar()
    {
        ((TextView) fixedTitleBar.findViewById(R.id.vehicleTitle)).setText(vehicleTitleTxt.getText());
        ((TextView) fixedTitleBar.findViewById(R.id.vehicleTitle2)).setText(vehicleTitleTxt2.getText());
        ((TextView) fixedTitleBar.findViewById(R.id.licence)).setText(licenceTxt.getText());
        ((TextView) fixedTitleBar.findViewById(R.id.mileage)).setText(mileageTxt.getText());
        ((TextView) fixedTitleBar.findViewById(R.id.price)).setText(priceTxt.getText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabVehicle:
                        // Liking only goes one way. Tapping an already selected FAB does nothing.
                        // id stays null until the main data is loaded; until then a tap does nothing.
                        if(fabVehicle.isSelected()==false && id != null) {
                            fabVehicle.setImageResource(R.drawable.ic_favorite_24dp);
                            fabVehicle.setSelected(true);
                            //inject Cordova methods now
                            myParentActivity.cordovaLikeVehicle(id);
                        }

                 break;
            case R.id.detailsButton:
                toggleDetails(details, arrow);

                break;
            case R.id.fabMap:
                // Lat and Lng are 0.0 until geocoding succeeds, and the map FAB is hidden only
                // when geocoding fails; with Lat 47.0 and Lng 8.0 the destination parameter reads
                // "47.0,8.0".
                String map = "http://maps.google.com/maps?&daddr=" + Lat + "," + Lng + "&zoom=" + zoom;
                Uri gmmIntentUri = Uri.parse(map);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);


                break;

        }
    }


    private void setUpMap(){
        mMap.addMarker(new MarkerOptions().position(MAP_POSITION).title(markerTitle));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(MAP_POSITION).zoom(zoom).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mMap.setOnMapClickListener( new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
              //start mapActivityGoogle
                Intent myIntent = new Intent(getContext(), MapActivity.class);
                myIntent.putExtra("title",markerTitle);
                myIntent.putExtra("Lat",Lat);
                myIntent.putExtra("Lng",Lng);
                myIntent.putExtra("zoom",zoom);

                getContext().startActivity(myIntent);


            }
        });

         }

    /**
     * Returns the view's absolute Y on screen; callers compare two such values, so screen offsets
     * such as the status bar cancel out.
     */
    public int getOffsetY(View v) {
        int[] mOffset = new int[2];
        v.getLocationOnScreen(mOffset);
        return mOffset[1];
    }

    /**
     * isFabShown is updated at once, not when the animation ends, so the scroll listener won't queue a
     * second fade. Fade-in lasts 400ms and fade-out 200ms. Visibility is set only when each
     * animation finishes.
     */
    public void animateFade(Boolean visible)
    {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(400);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation)
            { fabVehicle.setVisibility(View.VISIBLE); }
        });

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(200);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation)
            {  fabVehicle.setVisibility(View.INVISIBLE); }
        });

        AnimationSet animation = new AnimationSet(false);
        if(visible)
        {
            animation.addAnimation(fadeIn);
            isFabShown = true;
        }
        else
        {
            animation.addAnimation(fadeOut);
            isFabShown = false;
        }

        fabVehicle.startAnimation(animation);
    }


    /**
     * Uses the system's display metrics rather than a context's. 160 dpi is the baseline where one
     * dp equals one pixel, so 45 dp at 480 dpi gives 135 px.
     */
    public static int convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }
    /**
     * Child 0 is the header and is never touched. The open or closed state is read from child 1,
     * so the layout needs at least two children. Children tagged "tagHide" switch visibility at
     * once, and all others animate through expand or collapse.
     */
    private void toggleDetails(LinearLayout layout, ImageView arrow) {
        int v = layout.getChildAt(1).getVisibility();

        int r = 0;
        if (v == View.GONE) {
            r = 0;
        } else {
            r = -90;
        }
        for (int i = 1; i < layout.getChildCount(); i++) {
            if (v == View.GONE) {
                if ("tagHide".equals(layout.getChildAt(i).getTag())) {
                    layout.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    animate.expand(layout.getChildAt(i));
                }
            } else {
                if ("tagHide".equals(layout.getChildAt(i).getTag())) {
                    layout.getChildAt(i).setVisibility(View.GONE);
                } else {
                    animate.collapse(layout.getChildAt(i));
                }
            }
        }
        // Flipping r gives the start angle. When opening (child 1 was GONE), r ends at -90 and the
        // arrow turns from -90 to 0. When closing, r ends at 0 and the arrow turns from 0 to -90.
        if (r == 0) {
            r = -90;
        } else {
            r = 0;
        }
        RotateAnimation rotateAnim = new RotateAnimation(r, r == 0 ? -90 : 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(250);
        // Keeps the arrow at its end angle after the 250ms animation instead of snapping back.
        rotateAnim.setFillAfter(true);
        arrow.startAnimation(rotateAnim);
    }

    public String getDealersNumber() {
        return dealersNumber;
    }

    public String getShareText()
    {
        return getContext().getResources().getString(R.string.SHARETEXT) + url.replace("api.", "www.");
    }

    /**
     * Looks up a string resource by name and returns 0 when none exists, so every name in
     * detailNames and "YES" needs a matching string resource for setText to succeed.
     */
    public int getStringIdentifier(String name) {
        return getContext().getResources().getIdentifier(name, "string", getContext().getPackageName());
    }

    /**
     * Adds a divider, then a row and a divider for each property whose value is neither null,
     * empty nor "0". A null list adds nothing.
     */
    public void initializeVehicleProperties(List<Property> result)
    {
        if (result != null) {
            LayoutInflater inflater = null;

            try {
                // If the fragment is no longer attached, getContext() gives null. The resulting
                // exception leaves inflater null and nothing is added.
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception ex) {

            }

            if (inflater != null) {
                //starting teh header item
                View divider1 = inflater.inflate(R.layout.divider, null);
                details.addView(divider1);

                for (Property attribute : result) {
                    if (attribute.value != null && !attribute.value.equals("") && attribute.value.equals("0") == false) {

                        View item1 = inflater.inflate(R.layout.vehicle_details_item1, null);
                        ((TextView) item1.findViewById(R.id.value)).setText(attribute.value);

                        View divider = inflater.inflate(R.layout.divider, null);
                        details.addView(item1);
                        details.addView(divider);


                    }
                }


                //opening and closiong inittially to get all params tahen care
                toggleDetails(details, arrow);
                // Two toggles leave the open or closed state as it was, while the newly added rows
                // go through the same expand and collapse path as the existing ones.
                toggleDetails(details, arrow);
            }
        }
    }

     /**
      * Fills the whole page from one Vehicle. Mileage and price must be integer strings, because
      * parseInt throws on anything else and that throw is not caught here.
      */
     public void initializeVehicleData(final Vehicle result)
    {
        //assign VehicleFragment source properties
      isLoaded = true;
        id = result.getId();
        url = result.getUrl();

        //if is liked, set button in like state
          Boolean isLiked= myParentActivity.getLikedState(id);

          if(isLiked!= null && isLiked == true) {
              fabVehicle.setSelected(true);
              fabVehicle.setImageResource(R.drawable.ic_favorite_24dp);
          }
          else
          {
              fabVehicle.setSelected(false);
              fabVehicle.setImageResource(R.drawable.ic_favorite_outline_24dp);
          }


           fabVehicle.invalidate();

        //set data
        vehicleTitleTxt.setText(result.getMakeDesc() + " " + result.getModelDesc());
        vehicleTitleTxt2.setText(result.getTypeDesc());

        // German grouping uses dots, so a mileage of "125000" shows as "125.000 km"; a price of
        // "18900" likewise becomes "CHF 18.900".
        mileageTxt.setText(NumberFormat.getIntegerInstance(Locale.GERMANY).format(Integer.parseInt(result.getMileage())) + " km");
        String lic = result.getLicense();

        // Drops the first three characters and turns dots into slashes, so "ABC1.2" becomes "1/2".
        // Strings of three characters or fewer are shown unchanged.
        if (lic.length() > 3) {
            lic = lic.substring(3);
            lic = lic.replace(".", "/");
        }

        licenceTxt.setText(lic);

        priceTxt.setText("CHF " + NumberFormat.getIntegerInstance(Locale.GERMANY).format(Integer.parseInt(result.getPrice())));
        PSTxt.setText(result.getPS());
        gearTxt.setText(result.getGear());
        fuelTxt.setText(result.getFuel());

        dealerNameTxt.setText(result.getDealerName());
        streetTxt.setText(result.getStreet());
        cityTxt.setText(result.getZip() + " " + result.getCity());
        dealersNumber = result.getDealersNumber();


        //gets created details outside
        LayoutInflater inflater = null;

        try {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {

        }

        if (inflater != null) {
            for (VehicleAttribute attribute : result.getAttributes()) {
                // Only names listed in detailNames get a row, and their labels come from string resources
                // of the same name.
                if (detailNames.contains(attribute.name) == true && attribute.value != null && attribute.value.equals("") == false && attribute.value.equals("0") == false) {
                        View item2 = inflater.inflate(R.layout.vehicle_details_item2, null);
                        ((TextView) item2.findViewById(R.id.name)).setText(getStringIdentifier(attribute.name));

                        //if we get Leasing or ExpertiseIndludedTAG
                        if ( attribute.name.equals("Accident") || attribute.name.equals("ExpertiseIncluded") ||attribute.name.equals("Leasing") ) {


                            //if "0" - set as "-"
                            if(attribute.value.equals("0")) {

                                ((TextView) item2.findViewById(R.id.value)).setText("-");
                            }
                            else {
                                ((TextView) item2.findViewById(R.id.value)).setText(getStringIdentifier("YES"));
                            }
                        } else {
                            ((TextView) item2.findViewById(R.id.value)).setText(attribute.value);
                        }

                        View divider = inflater.inflate(R.layout.divider, null);
                        details.addView(item2);
                        details.addView(divider);

                    }



            }

            //add description, only if it is not empty
            if (!"".equals(result.getDescription())) {

                View item_long = inflater.inflate(R.layout.vehicle_details_item_long, null);
                ((TextView) item_long.findViewById(R.id.value)).setText(result.getDescription());
                details.addView(item_long);
            }
        }



        //loaading gallery images
        for (String url : result.getImageUrls()) {

            try {
                ImageView img = new ImageView(getContext());
                new DownloadImageTask(img).execute(url);
                vehicleImages.add(img);
                // add url to the gallery list
                urlsList.add(url);
            } catch (Exception e) {
            }
        }

            try {



                // The url list is copied into an array so it can be passed as an Intent extra from
                // the gallery click.
                String[] urls = new String[urlsList.size()];

                urlsList.toArray(urls);


                mViewPager = (ExtendedViewPager) myView.findViewById(R.id.detail_view_pager);
                // The adapter keeps this same list, not a copy, so clearing vehicleImages in
                // onDestroyView empties it as well.
                mViewPager.setAdapter(new ImageAdapter(myView,vehicleImages,urls) );

                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (vehicleImages.size() > 1) {
                            // The pager has exactly as many pages as images, so the modulo maps
                            // page 2 of 5 to tab 2. Tabs exist only when there is more than one
                            // image, which is why the same size check guards this.
                            TabLayout.Tab tab = mViewTabs.getTabAt(position % vehicleImages.size());
                            tab.select();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                //addding tabs
                mViewTabs = (TabLayout) myView.findViewById(R.id.detail_view_tabs);


                if (vehicleImages.size() > 1) {
                    for (int i = 0; i < vehicleImages.size(); i++) {
                        mViewTabs.addTab(mViewTabs.newTab());
                    }
                }

                  //collapseing all onses ONLY AFTER ALL ARE LOADED
                  toggleDetails(details, arrow);

                markerTitle =result.getStreet()+" "+result.getZip()+" "+result.getCity();
                // Geocoding blocks and may need the network, so it runs off the UI thread; the map
                // is set up when it answers.
                final Context context = this.getContext();
                new AsyncTask<Void, Void, LatLng>() {
                    protected LatLng doInBackground(Void... params) {
                        // The context is captured before the task starts; the address is the
                        // "street zip city" string that is also used as the marker title.
                        return getLocationFromAddress(context, markerTitle);
                    }

                    protected void onPostExecute(LatLng position) {
                        MAP_POSITION = position;
                        // the page may be gone by now
                        try {
                            if(MAP_POSITION != null) {
                                Lat = MAP_POSITION.latitude;
                                Lng = MAP_POSITION.longitude;


                                // An existing map fragment only receives the new data. A new one
                                // is created and committed only when the container holds none.
                                FragmentManager fm = getChildFragmentManager();
                                mMapFragment = (MySupportMapFragment) fm.findFragmentById(R.id.map);
                                if(mMapFragment != null) {
                                    mMapFragment.setData(Lat, Lng, MAP_POSITION, markerTitle, zoom);
                                }
                                if(mMapFragment ==null) {
                                    mMapFragment = MySupportMapFragment.newInstance(Lat, Lng, MAP_POSITION, markerTitle, zoom);
                                    fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
                                }
                            }
                            else
                            {
                                // Without coordinates, both the directions FAB and the map
                                // container are hidden.
                                fabMap.setVisibility(View.GONE);

                                myView.findViewById(R.id.map).setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }.execute();

            } catch (Exception ex) {

            }

          // Runs last, after every header text has been set.
          setFixedTitleBar();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support library's private child fragment manager through reflection, so a
            // later getChildFragmentManager call builds a new one rather than reusing the one tied
            // to the old host. If the field is missing, the RuntimeException propagates.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a view made again for this instance loads its data again
        isLoaded = false;
        isViewShown = false;
        // Both lists are rebuilt by the next load, so they are emptied here to avoid duplicated
        // gallery pages.
        vehicleImages.clear();
        urlsList.clear();
        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if(mMapFragment !=null){
                ft.remove(mMapFragment);
            }
            // The state may already be saved when the view is destroyed, and a plain commit would
            // then throw.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public LatLng getLocationFromAddress(Context context,String strAddress) {


        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            // Asks for up to five matches but uses only the first. An empty list makes get(0)
            // throw, and both that and a geocoder failure are caught, so null means not found or
            // failed.
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            Address location = address.get(0);

            p1 = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return p1;
    }

    /**
     * Moves the gallery of the page whose image opened the full-screen gallery. It is null
     * before any page has loaded.
     */
    static void changePage(int position)
    {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Serves one page per already created ImageView. The urls array runs parallel to the images so
     * that a tap can open the full-screen gallery at the same index.
     */
    static class ImageAdapter extends PagerAdapter  {

        View myView;

        List<ImageView> vehicleImages;
        private String[] urls;

        public ImageAdapter(View parentView, List<ImageView> myVehicleImages, String[] urls) {

            myView = parentView;
            vehicleImages = myVehicleImages;
            this.urls = urls;

        }

        @Override
        public int getCount() {
            return vehicleImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView img = vehicleImages.get(position);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The position tag lets the shared click listener know which image was tapped.
            img.setTag(position);

            img.setOnClickListener(
                    new ImageView.OnClickListener() {
                        public void onClick(View v) {
                            Intent gallery = new Intent(ImageAdapter.this.myView.getContext(), ViewPagerExampleActivity.class);
                            gallery.putExtra("urls", urls);
                            gallery.putExtra("position", ((Integer) v.getTag()).intValue());
                            // Stores this adapter's pager in the static field, so changePage later
                            // moves the gallery that opened the full-screen view.
                            mViewPager = (ExtendedViewPager) ImageAdapter.this.myView.findViewById(R.id.detail_view_pager);

                            ImageAdapter.this.myView.getContext().startActivity(gallery);

                        }
                    });
            // Adds the existing ImageView itself, so each image view sits in at most one page at a
            // time.
            container.addView(img, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Null until initializeVehicleData has run.
     */
    public String getVId()
    {
        return id;
    }
}
