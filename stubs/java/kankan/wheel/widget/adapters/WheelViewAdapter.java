// Stand-in for the android-wheel library's adapter: the texts a WheelView shows.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
