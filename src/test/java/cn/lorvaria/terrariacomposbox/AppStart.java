package cn.lorvaria.terrariacomposbox;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * The README's start command (mvn test -Pstart): launches StartPage in Robolectric with the content-server
 * stand-in behind the proxy setting, prints the home's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ContentServer server = TestSupport.startServer();
		try {
			StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
			// gives the home's requests time to answer
			TestSupport.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return false;
				}
			}, 2000);
			View root = page.getWindow().getDecorView();
			System.out.println("--- StartPage shows ---");
			System.out.print(TestSupport.visibleTexts(root));
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("--- picture: " + png.getAbsolutePath() + " ---");
		} finally {
			TestSupport.stopServer(server);
		}
	}
}
