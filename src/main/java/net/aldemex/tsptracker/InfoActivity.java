/*
 * Displays a title and body text passed by the launching intent in the "InfoTitle" and "InfoText"
 * extras, which MainActivity's info drawer item fills from string resources.
 */
package net.aldemex.tsptracker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InfoActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_info);

        Intent intent = getIntent();
        String title = intent.getStringExtra("InfoTitle");
        String text = intent.getStringExtra("InfoText");

        ((TextView) findViewById(R.id.info_title)).setText(title);
        ((TextView) findViewById(R.id.info_text)).setText(text);

    }
}
