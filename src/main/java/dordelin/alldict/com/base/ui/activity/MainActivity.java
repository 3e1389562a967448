/*
 * Shows a single button as the whole content view, and clicking it starts BillingActivity with an
 * explicit intent; the test reaches that button by clicking the content view.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import dordelin.alldict.com.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button buyButton = new Button(this);
        buyButton.setText(R.string.buy);
        buyButton.setOnClickListener(v -> startActivity(new Intent(this, BillingActivity.class)));
        setContentView(buyButton);
    }
}
