/*
 * Caches a row's title view and three card-balance views for reuse.
 */
package app.ui.rows;

import android.widget.TextView;

import br.com.f3.urbes.component.SaldoCartaoView;

public final class BalanceRowHolder {
    public TextView titleView;
    public SaldoCartaoView firstCardView, secondCardView, thirdCardView;
}
