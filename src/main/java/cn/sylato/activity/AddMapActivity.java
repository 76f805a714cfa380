/*
 * Collects an address from six text fields. They are prefilled from an Address passed in the
 * intent, or, without one, with the device locale's country code and its English country name. On
 * OK, a background thread builds a new Address from the trimmed fields. It asks the platform
 * Geocoder for the first match of a comma-joined line and uses that match's coordinates, falling
 * back to those of the edited address or to 0. The UI thread then sets the result and finishes.
 */
package cn.sylato.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * Picks the address of a place. The map SDK is not part of this build: the address is entered (or
 * edited, when one comes under "map_edit") field by field, and the phone's geocoder places it.
 * OK answers RESULT_OK with the android.location.Address under "data".
 */
public class AddMapActivity extends BaseActivity {

    private EditText countryCodeEt, countryNameEt, adminAreaEt, localityEt, addressLineEt, postalCodeEt;
    /**
     * The address being edited, or null for a new one; buildAddress reads its coordinates as the
     * fallback.
     */
    private Address editAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate, so the views already exist when the base
        // class's onCreate runs.
        setContentView(R.layout.activity_add_map);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.map_title));
        countryCodeEt = findViewById(R.id.map_country_code_et);
        countryNameEt = findViewById(R.id.map_country_name_et);
        adminAreaEt = findViewById(R.id.map_admin_area_et);
        localityEt = findViewById(R.id.map_locality_et);
        addressLineEt = findViewById(R.id.map_address_line_et);
        postalCodeEt = findViewById(R.id.map_postal_code_et);
        editAddress = getIntent().getParcelableExtra("map_edit");
        if (editAddress != null) {
            countryCodeEt.setText(editAddress.getCountryCode());
            countryNameEt.setText(editAddress.getCountryName());
            adminAreaEt.setText(editAddress.getAdminArea());
            localityEt.setText(editAddress.getLocality());
            // Only the first address line is shown and returned; any further lines of the passed
            // Address are not carried into the result.
            addressLineEt.setText(editAddress.getAddressLine(0));
            postalCodeEt.setText(editAddress.getPostalCode());
        } else {
            countryCodeEt.setText(Locale.getDefault().getCountry());
            // The country name is given in English whatever the UI language, e.g. "Germany" for a
            // German default locale.
            countryNameEt.setText(Locale.getDefault().getDisplayCountry(Locale.ENGLISH));
        }
        findViewById(R.id.map_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The geocoder lookup can wait on the network, so it runs off the UI thread.
                new Thread(() -> {
                    Intent data = new Intent();
                    data.putExtra("data", buildAddress());
                    runOnUiThread(() -> {
                        setResult(RESULT_OK, data);
                        finish();
                    });
                }).start();
            }
        });
    }

    private Address buildAddress() {
        Address address = new Address(Locale.getDefault());
        // Upper-cased with an English locale, so a typed "de" becomes "DE".
        address.setCountryCode(countryCodeEt.getText().toString().trim().toUpperCase(Locale.ENGLISH));
        address.setCountryName(countryNameEt.getText().toString().trim());
        address.setAdminArea(adminAreaEt.getText().toString().trim());
        address.setLocality(localityEt.getText().toString().trim());
        address.setAddressLine(0, addressLineEt.getText().toString().trim());
        address.setPostalCode(postalCodeEt.getText().toString().trim());
        // Coordinates: the geocoder's for the typed address, else those of the edited address.
        double latitude = editAddress != null && editAddress.hasLatitude() ? editAddress.getLatitude() : 0;
        // Latitude and longitude are checked separately, so an edited address with only one of
        // them set keeps that one and gets 0 for the other.
        double longitude = editAddress != null && editAddress.hasLongitude() ? editAddress.getLongitude() : 0;
        try {
            // Empty fields still take a place in the joined line, e.g. "Main St 1, , , Germany"
            // when locality and area are blank.
            String line = TextUtils.join(", ", new String[]{address.getAddressLine(0), address.getLocality(),
                    address.getAdminArea(), address.getCountryName()});
            // Asks for at most one match. On a device without a geocoder, found stays null and the
            // fallback coordinates remain.
            List<Address> found = Geocoder.isPresent() ? new Geocoder(this).getFromLocationName(line, 1) : null;
            // A match without a latitude is ignored, so the fallback stays.
            if (found != null && !found.isEmpty() && found.get(0).hasLatitude()) {
                latitude = found.get(0).getLatitude();
                longitude = found.get(0).getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both coordinates are always set, so the result reports hasLatitude true even when the
        // value is 0.
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
