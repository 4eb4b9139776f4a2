package syrobex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Text field that runs filtering only after typing has paused for delayMillis, 500 ms by default.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView
{
  private int delayMillis = 500;
  private ProgressBar progressBar;

  private final Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      // The base filtering runs here, after the delay has elapsed. arg1 is never set when the
      // message is obtained, so the key code passed on is 0.
      DelayAutoCompleteTextView.super.performFiltering((CharSequence)msg.obj, msg.arg1);
    }
  };

    public DelayAutoCompleteTextView(Context context, AttributeSet attr) {
    super(context,attr);
  }

  @Override
  public void onFilterComplete(int count) {
    if (this.progressBar != null) {
      // Hides the loading indicator once results have arrived.
      this.progressBar.setVisibility(View.GONE);
    }
    super.onFilterComplete(count);
  }

  // Restarts the delay on every change so filtering runs only after typing pauses
  @Override
  protected void performFiltering(CharSequence text, int keyCode) {
    if (this.progressBar != null) {
      // Shows the indicator while the delayed search is pending.
      this.progressBar.setVisibility(View.VISIBLE);
    }
    this.handler.removeMessages(100);
    this.handler.sendMessageDelayed(this.handler.obtainMessage(100, text), this.delayMillis);
  }

  public void setAutoCompleteDelay(int delayMillis) {
    this.delayMillis = delayMillis;
  }

  public void setLoadingIndicator(ProgressBar progressBar) {
    this.progressBar = progressBar;
  }
}
