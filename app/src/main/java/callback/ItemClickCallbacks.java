package callback;

import android.view.View;

/** A list row was tapped. Java, so that implementations may take the row as View or View?. */
public interface ItemClickCallbacks {
    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
