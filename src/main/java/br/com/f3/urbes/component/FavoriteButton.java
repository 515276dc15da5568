package br.com.f3.urbes.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Star button of a list row. Its selected state is the favourite flag, and the star drawable
 * follows that state.
 */
public class FavoriteButton extends ImageButton {

	public boolean favorite;

	public FavoriteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelected(boolean selected) {
		favorite = selected;
		super.setSelected(selected);
	}

	public void toggle() {
		setSelected(!favorite);
	}
}
