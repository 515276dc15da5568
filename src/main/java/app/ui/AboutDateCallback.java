/*
 * Fills the about screen's last-update label from a Handler message. The mode chosen at
 * construction picks the source: mode 0 shows the message text as given, and any other mode
 * rebuilds the text from the timestamp inside the locally stored version string. Both branches
 * return false, so the Handler's own handleMessage still runs.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.update.VersionUpdateTask;
import br.com.f3.urbes.activities.AboutActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AboutDateCallback implements Handler.Callback
{
    public final int mode;
    public final AboutActivity activity;

    public AboutDateCallback(AboutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final boolean handleMessage(Message msg) {
        switch (mode) {
            case 0:
                this.activity.lastUpdateText.setText(msg.obj.toString());
                return false;

            default:
                AboutActivity atu = activity;
                VersionUpdateTask vut = new VersionUpdateTask(atu);
                String versaoAtual = vut.getLocalVersion();
                // Keeps the first 20 characters and the last 4 and drops whatever sits between. On
                // a string shaped like Date.toString this keeps "EEE MMM dd HH:mm:ss "
                // (3+1+3+1+2+1+8+1 = 20 characters) plus the year, cutting out a zone field so the
                // text fits the pattern parsed below.
                versaoAtual = versaoAtual.substring(0, 20)
                        .concat(versaoAtual.substring(versaoAtual.length() - 4, versaoAtual.length()));
                // Locale.ENGLISH lets English day and month names parse whatever the device
                // language is; the output pattern is numeric only.
                DateFormat formatPesquisado = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
                DateFormat formatSaida = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String novoFormato;
                try {
                    Date data = formatPesquisado.parse(versaoAtual);

                    novoFormato = formatSaida.format(data);
                    activity.lastUpdateText.setText(novoFormato);
                } catch (Exception e) {
                    activity.lastUpdateText.setText("--/--/---- --:--");
                }
                // The version text becomes visible only in this branch.
                atu.versionText.setVisibility(View.VISIBLE);
                return false;

        }

    }
}
