package valrivex.plus2019;

import static valrivex.plus2019.HoroscopeAppTest.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opens the horoscope of the sign given with -Dsign, as a person would, and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        startServer();
        network(true);
        DailyHoroscope screen = open(System.getProperty("sign", "aries"));
        System.out.println(text(screen, R.id.signTextView) + "  " + text(screen, R.id.signDate)
                + "\n" + text(screen, R.id.horoscopeEditText));
    }
}
