package unnamed;

import java.util.ArrayList;

/**
 * The AirPlay video menu, listed speed, aspect ratio, decoder (the same entries as PlayerOptions).
 */
public abstract class PlaybackOptions {
    public static final ArrayList optionGroups = new ArrayList();
    static {
        ArrayList<TabOption> speeds = new ArrayList<>();
        speeds.add(new TabOption("0.5X", 0.5f));
        speeds.add(new TabOption("0.75X", 0.75f));
        speeds.add(new TabOption("1.0X", 1.0f));
        speeds.add(new TabOption("1.25X", 1.25f));
        speeds.add(new TabOption("1.5X", 1.5f));
        speeds.add(new TabOption("2.0X", 2.0f));
        speeds.add(new TabOption("3.0X", 3.0f));
        ArrayList<TabOption> scales = new ArrayList<>();
        scales.add(new TabOption("等比适应", 1));
        scales.add(new TabOption("全屏拉伸", 0));
        scales.add(new TabOption("4:3", 2));
        scales.add(new TabOption("16:9", 3));
        ArrayList<TabOption> decoders = new ArrayList<>();
        decoders.add(new TabOption("自动选择", 0));
        decoders.add(new TabOption("系统播放器", 1));
        decoders.add(new TabOption("喜乐播放器", 2));
        optionGroups.add(new TabData(1, "播放速度", speeds));
        optionGroups.add(new TabData(3, "显示比例", scales));
        optionGroups.add(new TabData(2, "解码方式", decoders));
    }
}
