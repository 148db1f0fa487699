/*
 * Loads the localized country array once into countries, keeps the rows that match the search text
 * in shown, and lets an anonymous BaseAdapter display shown. Each edit of the search text rebuilds
 * shown from countries and notifies the adapter. A tap returns the row's name and code with
 * RESULT_OK and closes; the back button closes without setting a result.
 */
package irs.CountryCode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import irs.TinView.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the countries of country_code_list_ch (CH build) or _en with their calling codes; the
 * search box filters them by name or code. The picked country goes back to the caller as the
 * extras countryName and countryNumber (such as "+86").
 */
public class SelectCountryCodeActivity extends AppCompatActivity {
    /**
     * Every row of the chosen array split at commas: index 0 is the name and index 1 the calling
     * code, so each row needs at least two fields.
     */
    private final List<String[]> countries = new ArrayList<>();
    /**
     * The matching rows in the order of countries; the adapter and the click handler both index
     * into this list.
     */
    private final List<String[]> shown = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country_code);
        getSupportActionBar().hide();
        // The app_language string picks the array: "CH" in any letter case picks the ch list, and
        // anything else picks the en list.
        boolean ch = getString(R.string.app_language).equalsIgnoreCase("CH");
        for (String item : getResources().getStringArray(ch ? R.array.country_code_list_ch : R.array.country_code_list_en)) {
            // "China,+86" becomes {"China", "+86"}; any further comma adds a field past index 1
            // that is never shown.
            countries.add(item.split(","));
        }
        // Starts unfiltered, so the full list shows before any typing.
        shown.addAll(countries);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Object getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row and inflates only when none is given.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.coogame_country_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.country_name)).setText(shown.get(position)[0]);
                ((TextView) convertView.findViewById(R.id.country_number)).setText(shown.get(position)[1]);
                return convertView;
            }
        };
        ListView list = findViewById(R.id.country_lv_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes shown, so the filtered row the user saw is the one returned.
                data.putExtra("countryName", shown.get(position)[0]);
                data.putExtra("countryNumber", shown.get(position)[1]);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        final EditText search = findViewById(R.id.country_et_search);
        final View clear = findViewById(R.id.country_iv_cleartext);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cased with Locale.ROOT so matching does not depend on the device language;
                // an empty key matches every row because contains("") is true.
                String key = s.toString().trim().toLowerCase(Locale.ROOT);
                // The clear button shows only while there is search text.
                clear.setVisibility(key.isEmpty() ? View.GONE : View.VISIBLE);
                shown.clear();
                for (String[] country : countries) {
                    // The name matches without regard to case and the code as typed, so "86"
                    // matches "+86".
                    if (country[0].toLowerCase(Locale.ROOT).contains(key) || country[1].contains(key)) {
                        shown.add(country);
                    }
                }
                // Needed because shown was changed in place under the adapter.
                adapter.notifyDataSetChanged();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through afterTextChanged, which restores the full list and hides the
                // button.
                search.setText("");
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
    }
}
