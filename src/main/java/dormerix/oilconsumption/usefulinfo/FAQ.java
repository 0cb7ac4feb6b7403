/*
 * Help screen with an underlined link that opens the ComputeDesc guide.
 */
package dormerix.oilconsumption.usefulinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;

public class FAQ extends AbstractActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useful_faq);
			
		TextView compute_desc=(TextView)findViewById(R.id.tv_compute_desc);
	    SpannableString content=new SpannableString(getString(R.string.usage_desc));
	    // The underline covers the whole string, from index 0 to its length, so it reads as a
	    // link.
	    content.setSpan(new UnderlineSpan(),0,content.length(),0);
	    compute_desc.setText(content);
		compute_desc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		    	Intent intent=new Intent(FAQ.this, ComputeDesc.class);
		    	// With FROMUSEFULINFO set to true, ComputeDesc closes itself at the end and
		    	// returns here instead of opening the main screens.
		    	intent.putExtra("FROMUSEFULINFO", true);
		    	startActivity(intent);
			}
		});		
	}
	
}
