/*
 * A fragment that shows a rolling log of NMEA sentences. `appendLine` adds each sentence, drops
 * the oldest entries until the list fits the view's height, and rewrites the whole text. The more
 * button is handled by `SectionToggleListener`, and `animateHeight` animates a view between two
 * heights. The instance is retained across configuration changes, so the line list survives them.
 */
package com.evridor.gps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class NmeaFragment extends Fragment {
	protected static final String TAG = NmeaFragment.class.getSimpleName();
    
	TextView moreButton;
	TextView nmeaView;
	List nmeaLines = new LinkedList();
	
	boolean expanded = false; 
	
	public static void animateHeight(final View view, final int height, final int destinationHeight) {
	    Animation anim = new HeightAnimation(view, destinationHeight, height);
	    // Duration is one millisecond per dp of change. A 300 px change at density 2 lasts 150 ms.
	    anim.setDuration((int)(Math.abs(height - destinationHeight) / view.getContext().getResources().getDisplayMetrics().density));
	    view.startAnimation(anim);		
	}
	
	public int getLineCount(int width) {
		// The `width` argument is ignored, so wrapped sentences still count as one line each.
		return nmeaLines.size();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_nmea, container, false);
		
		moreButton = (TextView) v.findViewById(R.id.button_more);
		nmeaView = (TextView) v.findViewById(R.id.nmea);
		
		moreButton.setOnClickListener(new SectionToggleListener(this));
		
		return v;
	}
    
	public void appendLine(String line) {
		try {
			// Lines arriving before `onCreateView` has set the view are dropped, not buffered.
			if (nmeaView != null) { 
				nmeaLines.add(line);
				
				// trim list
				int maxLines = nmeaView.getHeight() / nmeaView.getLineHeight();
				int width = nmeaView.getWidth();
				int numLines = getLineCount(width);
				while (numLines > 1 && numLines >= maxLines - 2) {
					nmeaLines.remove(0);
					numLines = getLineCount(width);
				}
				
				// write to view
				StringBuilder sb = new StringBuilder();
				for (Object o : nmeaLines) { 
					sb.append(o).append("\n");
				}
				nmeaView.setText(sb);
			}
		} catch (Exception e) { 
			
		}
	}
	
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }

	    @Override
	    public void onActivityCreated(Bundle state) {
	        super.onActivityCreated(state);
	        setRetainInstance(true);
	    }
	    
}
