package app.ui.tmpcharts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import app.fund.FundInfo;
import app.portfolio.FundRepository;
import app.portfolio.PriceHistoryHandler;
import app.portfolio.ServiceResultReceiver;
import app.ui.FundChartFragment;
import net.aldemex.tsptracker.FundInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tspserver.TspServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class ChartsPngTmp {
  @Test
  public void png() throws Exception {
    TspServer server = new TspServer();
    System.setProperty("tsp.baseUrl", server.start(0));
    DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    LocalDate today = LocalDate.now();
    new PriceHistoryHandler().handleIntent(new Intent("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION")
        .putExtra("tsptracker.PRICE_HISTORY_START_DATE", today.minusMonths(4).format(format))
        .putExtra("tsptracker.PRICE_HISTORY_END_DATE", today.format(format))
        .putExtra("priceReceiver", new ServiceResultReceiver(null)));
    new PriceHistoryHandler().handleIntent(new Intent("tsptracker.MONTHLY_PRICE_DOWNLOAD_ACTION")
        .putExtra("tsptracker.PRICE_HISTORY_START_DATE", today.minusMonths(13).format(format))
        .putExtra("tsptracker.PRICE_HISTORY_END_DATE", today.format(format))
        .putExtra("priceReceiver", new ServiceResultReceiver(null)));
    FundRepository.cachedKey = "CFUND";
    ArrayList<FundInfo> funds = new ArrayList<>();
    FundInfo f = new FundInfo(); f.tickerSymbol = "CFUND"; f.name = "C Fund"; f.shares = 10; f.price = 80; f.previousPrice = 79; f.yearOpenPrice = 70;
    funds.add(f);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundInfoActivity.class).putParcelableArrayListExtra("FundList", funds);
    FundInfoActivity a = Robolectric.buildActivity(FundInfoActivity.class, intent).setup().get();
    for (int p = 0; p < 4; p++) {
      a.chartFragment.viewPager.setCurrentItem(p, false);
      shadowOf(Looper.getMainLooper()).idle();
      View root = a.getWindow().getDecorView();
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream("/tmp/charts-page" + p + ".png")) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
    server.stop();
  }
}
