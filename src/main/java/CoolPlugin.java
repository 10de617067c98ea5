/*
 * Bridges JavaScript calls from a Cordova web view to the native app: execute receives an action
 * name and JSON arguments and queues a switch on that name onto the UI thread. The camera and
 * gallery actions launch activities whose results go to the hosting activity under MenuActivity's
 * request codes. The other actions forward an argument to the MenuActivity host or to App's static
 * methods. An exception inside those forwarding cases is reported through callbackContext.error,
 * and no success result is ever sent.
 */
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.example.car4you.test3.App;
import com.example.car4you.test3.MenuActivity;
import com.example.car4you.test3.camera.CameraActivity;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CoolPlugin extends CordovaPlugin {

    private File photo;
    private Uri imageUri;
    private static final String _DATA = "_data";
    private String date = null;
    public static final String TAG = "cordova car4you plugin";
    private CallbackContext callbackContext;				/* The callback context t function was called from */
    private int mQuality, targetWidth, targetHeight;	/* The output quality, width and height */

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {


        /* Set the liked status of the vehicle */
        if (action == "setVehicleListLikedState") {
            // Here the cast and args.getInt run on the calling thread outside any try, so a
            // ClassCastException or JSONException propagates out of execute instead of reaching
            // callbackContext.
            MenuActivity menuActivity = (MenuActivity) this.cordova.getActivity();
            menuActivity.setVehicleResultLikedStatus(String.valueOf(args.getInt(0)));
        }

        // Everything in the switch runs later on the UI thread; execute has already returned true
        // by then, so errors can only reach JavaScript through callbackContext.
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {

                switch (action) {
                    case "showToast":
                        // The toast text is built from the action name alone, giving showToast::,
                        // and args are not read.
                        Toast toast = Toast.makeText(cordova.getActivity().getApplicationContext(), action + ":" + ":", Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    case "getCameraImage":
                        // Both the camera and the external-storage write permissions must already
                        // be granted, since the photo target is a file on external storage.
                        if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            Intent camera = new Intent(cordova.getActivity().getApplicationContext(), CameraActivity.class);
                            // CameraActivity is told to write to temp.jpg at the external storage
                            // root, so every capture targets the same file.
                            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                            // Started from the activity rather than through cordova, so the result
                            // arrives in that activity's onActivityResult under CAMERA_IMAGE.
                            cordova.getActivity().startActivityForResult(camera, MenuActivity.CAMERA_IMAGE);
                        } else {
                            // Without both grants this call only asks for them with request code
                            // 11 and does not open the camera.
                            ActivityCompat.requestPermissions(cordova.getActivity(), new String[] {android.Manifest.permission.CAMERA,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                        }

                        break;
                    case "getLibraryImage":

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The chooser lists apps that can return any image type; the picked
                        // content Uri is delivered to the activity under LIBRARY_IMAGE.
                        cordova.getActivity().startActivityForResult(Intent.createChooser(intent, "Select Picture"), MenuActivity.LIBRARY_IMAGE);
                        break;

                    case "setVehicleListLikedState":
                        try {
                            MenuActivity menuActivity = (MenuActivity) cordova.getActivity();
                            // args.getInt(0) requires an integer first argument; it is passed on
                            // as its decimal string, so 42 becomes "42".
                            menuActivity.setVehicleResultLikedStatus(String.valueOf(args.getInt(0)));
                        } catch (Exception e){ callbackContext.error(e.toString()); }
                        break;
                    case "setNativeLoggedInState":
                        try {
                            App app = (App) cordova.getActivity().getApplication();
                            // The App methods are static, so the cast serves only to check that
                            // the application object is an App; if it is not, the
                            // ClassCastException goes to callbackContext.
                            app.setLoggedInState(args.getInt(0));
                        } catch (Exception e){ callbackContext.error(e.toString()); }
                        break;
                    case "openDealerSearchResult":
                        try {
                            App app = (App) cordova.getActivity().getApplication();
                            app.openDealerSearchResult(String.valueOf(args.getInt(0)));
                        } catch (Exception e){ callbackContext.error(e.toString()); }
                        break;
                    case "openSavedSearch":
                        try {
                            App app = (App) cordova.getActivity().getApplication();
                            // Only spaces are encoded, so "red car" becomes red%20car; all other
                            // characters pass through unchanged.
                            app.openSavedSearch(args.getString(0).replace(" ", "%20"));
                        } catch (Exception e){ callbackContext.error(e.toString()); }
                        break;
                    // Unknown actions do nothing, yet execute still returns true for them.
                    default:
                        // Do nothing
                        break;
                }

            }

        });


        return true;
    }

}
