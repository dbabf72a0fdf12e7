package n4;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class a_2 extends m4.a_2
{
    @Override
    public final Random b() {
        return ThreadLocalRandom.current();
    }
}
