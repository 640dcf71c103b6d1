package valrivex.plus2019;

import static valrivex.plus2019.HoroscopeAppTest.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Taps the sign given by -Dsign as a person would and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        startServer();
        network(true);
        // -Dsign picks the sign, aries by default. The server starts first because starting it
        // sets the proxy the fetch goes through.
        DailyHoroscope screen = open(System.getProperty("sign", "aries"));
        System.out.println(text(screen, R.id.signTextView) + "  " + text(screen, R.id.signDate)
                + "\n" + text(screen, R.id.horoscopeEditText));
    }
}
