/*
 * Builds, once when the class loads, the shared list of option groups: speed (id 1) with seven
 * multipliers from 0.5 to 3.0, aspect ratio (id 3) with four choices coded 1, 0, 2, 3, and
 * decoding (id 2) with three choices coded 0 to 2.
 */
package unnamed;

import java.util.ArrayList;

public abstract class PlayerOptions {
    public static final ArrayList groups = new ArrayList();
    static{
        ArrayList<ChoiceOption> speedOptions = new ArrayList<>();
        speedOptions.add(new ChoiceOption("0.5X", 0.5f));
        speedOptions.add(new ChoiceOption("0.75X", 0.75f));
        speedOptions.add(new ChoiceOption("1.0X", 1.0f));
        speedOptions.add(new ChoiceOption("1.25X", 1.25f));
        speedOptions.add(new ChoiceOption("1.5X", 1.5f));
        speedOptions.add(new ChoiceOption("2.0X", 2.0f));
        speedOptions.add(new ChoiceOption("3.0X", 3.0f));

        OptionGroup optionGroup = new OptionGroup(1, "播放速度", speedOptions);

        // 画面比例列表

        ArrayList<ChoiceOption> aspectRatioOptions = new ArrayList<>();
        aspectRatioOptions.add(new ChoiceOption("等比适应", 1));
        aspectRatioOptions.add(new ChoiceOption("全屏拉伸", 0));
        aspectRatioOptions.add(new ChoiceOption("4:3", 2));
        aspectRatioOptions.add(new ChoiceOption("16:9", 3));

        OptionGroup optionGroup3 = new OptionGroup(3, "显示比例", aspectRatioOptions);

        ArrayList<ChoiceOption> decodeOptions = new ArrayList<>();
        decodeOptions.add(new ChoiceOption("自动选择", 0));
        decodeOptions.add(new ChoiceOption("系统播放器", 1));
        decodeOptions.add(new ChoiceOption("喜乐播放器", 2));

        OptionGroup optionGroup2 = new OptionGroup(2, "解码方式", decodeOptions);

        // Groups are listed as ids 1, 3, 2, so a group's position in the list does not match its
        // id.
        groups.add(optionGroup);
        groups.add(optionGroup3);
        groups.add(optionGroup2);

    }
}
