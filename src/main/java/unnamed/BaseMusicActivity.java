package unnamed;

/** The music screens' base: an app activity; TAG is the music screens' log id. */
public class BaseMusicActivity extends BaseActivity {
    public static final int TAG = 0;

    public BaseMusicActivity(int kind) {
        super(kind);
    }
}
