package com.example.car4you.test3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.car4you.test3.models.Vehicle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/*
 * ListFragment that shows the search result
 * in a listadapter element
 */
public class SearchResultFragment extends ListFragment implements AbsListView.OnScrollListener {

    private TextView saveSearchBtn;

    private SearchResultListAdapter titleAdapter;

    private MenuActivity myParentActivity;

    // number of current page
    private int currentPage = 1;
    // number of next page (needed for webservice calls)
    private int targetPage = 1;
    // total pages found from a query
    private int totalPages = 0;
    // count of items in the listview
    private int count = 0;

    /*
     * Method that is called when the fragment is visible or not
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /*
     * Method that is called when the fragment is visible or not
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    /*
     * Method that is called when fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * Method is called when activity is created
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter constructor casts the activity to MenuActivity and registers itself there.
        // The first request sends the search string without a page parameter.
        super.onActivityCreated(savedInstanceState);

        // initialize the list adapter
        titleAdapter = new SearchResultListAdapter(new ArrayList<Vehicle>(), this.getActivity());
        // sets the adapter for this fragment
        setListAdapter(titleAdapter);

        // get parent activity
        myParentActivity = (MenuActivity) getActivity();

        // create Task that is loading the data
        new SearchResultTask().execute(myParentActivity.getCurrentSearchString());

        // set list view listener for scrolling
        getListView().setOnScrollListener(this);
    }

    /*
    * Helper method for loading the data
    * details inside the asynctask apply for this function
     */
    public void loadData() {
        // This sends the base search string without a page, and results are appended to the
        // current items. Call clearData first for a fresh search.
        new SearchResultTask().execute(myParentActivity.getCurrentSearchString());
    }

    public void clearData() {
        // reset all fields
        currentPage = 1;
        // targetPage must be reset together with currentPage, so the equality check in onScroll
        // allows the next load.
        targetPage = 1;
        totalPages = 0;
        count = 0;
        // This only empties the list and does not notify the view.
        titleAdapter.clearItemList();
    }

    /*
     * onCreateView is called when Fragment should create it's View.
     * The view is inflated from the layout file
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // layout is Inflated from pre-created layout
        View view = inflater.inflate(R.layout.searchresult_fragment, container, false);
        // button on the bottom
        saveSearchBtn = (TextView) view.findViewById(R.id.saveSearch);
        saveSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // load cordova and save the current search
                myParentActivity.cordovaSaveSearch();
            }
        });
        // return the inflated view
        return view;
    }

    /*
     * ListFragement element is selected
     * Details belongs to this position will be shown
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // activate detail view for this position
        myParentActivity.gotoDetailView(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /*
     * Method for checking if listview has scrolled and for loading new data
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // check if view has scrolled and will load new data
        if (totalItemCount > 0 && (firstVisibleItem + 1 + visibleItemCount) > totalItemCount) {
            // This runs once the last item is on screen. For example, with 20 items, first visible
            // 10 and 10 visible, 21 > 20 is true. Paging stops once the server's reported page
            // count is used up.
            if (currentPage < totalPages) {
                // While a request is in flight, targetPage is one ahead of currentPage. The next
                // page is only requested after a response resets currentPage, which stops every
                // scroll callback from starting another task.
                if (targetPage == currentPage) {
                    // set next page to request
                    targetPage = currentPage + 1;
                    // load data
                    new SearchResultTask().execute(myParentActivity.getCurrentSearchString() + "&page=" + currentPage);
                }
            }
        }
    }

    /*
     * helper method for setting the text displayed in the action bar depending on the counted vehicles
     */
    public void setVehicleResultTitle() {
        Activity myActivity = getActivity();
        if (myActivity != null) {
            // getActivity() is null once the fragment is detached, for example when a response
            // arrives after leaving the screen.
            myParentActivity.changeTitle(count + " " + getString(R.string.results));
        }
    }

    /*
    * Task that is handling the webservice call
     */
    private class SearchResultTask extends AsyncTask<String, Void, Car4youApiVehicleResultXMLParser.SearchResult> {
        // generate progress dialog
        private final ProgressDialog dialog = new ProgressDialog(SearchResultFragment.this.getActivity());
        // flag if data is loading
        private Boolean isRunning = false;

        /*
         * Fires before Task is started
         */
        protected void onPreExecute() {
            if (!isRunning) {
                super.onPreExecute();
                // set message for progress dialog
                dialog.setMessage(getString(R.string.searchingMsgLoading));
                // show progress dialog
                dialog.show();
            }
        }

        /*
        * Actual execution of the webservice call
         */
        protected Car4youApiVehicleResultXMLParser.SearchResult doInBackground(String... urls) {
            if (!isRunning) {
                try {
                    isRunning = true;
                    // request the search result
                    return car4youApiGetSearchResult(urls[0]);
                } catch (IOException | XmlPullParserException e) {
                    // on error do nothing
                }
            }

            // Null is returned on an I/O or parse error; onPostExecute then only hides the dialog
            // and lets the next scroll ask for the same page again.
            return null;
        }

        /*
        * Method fires after request finished
         */
        protected void onPostExecute(Car4youApiVehicleResultXMLParser.SearchResult result) {
            // hide dialog
            dialog.dismiss();
            // if result has anything processable
            if (result != null) {
                super.onPostExecute(result);
                // set total pages and current page; these fields drive onScroll and
                // setVehicleResultTitle, so they are only written here, on the UI thread
                totalPages = result.getTotal();
                currentPage = result.getCurrent();
                count = result.getCount();

                // convert result entries into vehicles
                List<Vehicle> vehicles = new ArrayList<Vehicle>();
                for (Car4youApiVehicleResultXMLParser.Entry entry : result.getEntries()) {
                    vehicles.add(convertVehicle(entry));
                }

                // notify listadapter that new items were added
                titleAdapter.addItemList(vehicles);
                // notify parent activity that new items were added
                myParentActivity.addItemList(vehicles);
                // change the title with the new amount of items
                setVehicleResultTitle();
                // This is required because addItemList only changes the backing list.
                titleAdapter.notifyDataSetChanged();

                // reset loading flag
                isRunning = false;
            } else {
                targetPage = currentPage;
            }


        }
    }

    /*
     *  Method for sending request for searching a car
     */
    private Car4youApiVehicleResultXMLParser.SearchResult car4youApiGetSearchResult(String url) throws XmlPullParserException, IOException {
        Car4youApiVehicleResultXMLParser.SearchResult searchresult = null;

        InputStream stream = null;
        // Instantiate the parser
        Car4youApiVehicleResultXMLParser carEntryParser = new Car4youApiVehicleResultXMLParser();

        try {
            // get xml file as input stream
            stream = downloadUrl(url);
            // parse xml file into searchresults
            searchresult = carEntryParser.parse(stream);
            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {
            if (stream != null) {
                // The stream is closed in finally so it is also released when parsing throws.
                stream.close();
            }
        }
        // return result
        return searchresult;
    }

    /*
     * Helper method that generates a vehicle out of an entry element
     */
    private Vehicle convertVehicle(Car4youApiVehicleResultXMLParser.Entry entry) {
        return new Vehicle(entry.title, entry.id, entry.model, entry.typeDesc, entry.licence, entry.mileage, entry.price, entry.imageUrl);
    }

    /*
     *  Helper method to send a request to an url and get a inputstream as return
     */
    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The read timeout is 10 s and the connect timeout 15 s. A timeout raises an IOException,
        // so the task returns null.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        // HttpURLConnection throws an IOException here for error status codes. The caller closes
        // the returned stream.
        return conn.getInputStream();
    }

}
