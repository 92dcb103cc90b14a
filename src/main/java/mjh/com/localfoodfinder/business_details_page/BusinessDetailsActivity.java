package mjh.com.localfoodfinder.business_details_page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import mjh.com.localfoodfinder.R;

/**
 * Shows one business from the extras "iD", "backgroundUrl" and "name" that MainAdapter sends.
 */
public class BusinessDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_details);

        final Intent intent = getIntent();
        setTitle(intent.getStringExtra("name"));

        //If the url is null, load the back up image as MainAdapter does
        String url = intent.getStringExtra("backgroundUrl");
        RequestCreator backdrop = url != null && url.compareTo("") != 0
                ? Picasso.with(this).load(url)
                : Picasso.with(this).load(R.drawable.ic_launcher);
        backdrop.into((ImageView) findViewById(R.id.imageview_backdrop));

        //Opens the business's own Yelp page
        findViewById(R.id.imageview_yelp_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.yelp.com/biz/" + intent.getStringExtra("iD"))));
            }
        });
    }
}
