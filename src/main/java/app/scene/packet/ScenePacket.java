/*
 * Declares a flat table of integer scene codes and gives every packet subclass the same protobuf
 * head. Subclasses extend ITBaseClientPacket through this abstract class, and the only behaviour
 * added here is getHead, which asks HeadBuilder for a head on each call rather than keeping one.
 * Every constant is a static final int initialised with a literal, so the compiler copies the
 * value into each class that reads it; changing a value here has no effect on callers until they
 * are recompiled too.
 */
package app.scene.packet;

import com.dorvinia.lizhifm.itnet.network.ITBaseClientPacket;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import net.torranor.HeadBuilder;

@Deprecated
public abstract class ScenePacket extends ITBaseClientPacket {

    /**
     * Each SCENE_n constant holds the number n from its own name, so code can compare against
     * either the name or the raw value with the same result.
     */
    public static final int SCENE_3 = 3;
    public static final int SCENE_4 = 4;
    public static final int SCENE_6 = 6;
    public static final int SCENE_8 = 8;

    public static final int SCENE_9 = 9;

    public static final int SCENE_10 = 10;

    public static final int SCENE_12 = 12;

    public static final int SCENE_13 = 13;

    public static final int SCENE_15 = 15;

    public static final int SCENE_16 = 16;

    public static final int SCENE_17 = 17;

    public static final int SCENE_21 = 21;

    public static final int SCENE_32 = 32;

    public static final int SCENE_36 = 36;

    public static final int SCENE_37 = 37;

    public static final int SCENE_39 = 39;

    public static final int SCENE_40 = 40;
    public static final int SCENE_41 = 41;

    public static final int SCENE_42 = 42;

    public static final int SCENE_45 = 45;

    public static final int SCENE_46 = 46;

    public static final int SCENE_47 = 47;

    public static final int SCENE_51 = 51;

    public static final int SCENE_52 = 52;

    public static final int SCENE_53 = 53;

    public static final int SCENE_54 = 54;

    public static final int SCENE_55 = 55;

    public static final int SCENE_56 = 56;

    public static final int SCENE_57 = 57;

    public static final int SCENE_58 = 58;

    public static final int SCENE_59 = 59;

    public static final int SCENE_60 = 60;

    public static final int SCENE_61 = 61;

    public static final int SCENE_62 = 62;

    public static final int SCENE_63 = 63;

    public static final int SCENE_64 = 64;

    public static final int SCENE_65 = 65;

    public static final int SCENE_66 = 66;

    public static final int SCENE_67 = 67;

    public static final int SCENE_68 = 68;

    public static final int SCENE_69 = 69;

    public static final int SCENE_70 = 70;

    public static final int SCENE_71 = 71;

    public static final int SCENE_72 = 72;

    public static final int SCENE_74 = 74;

    public static final int SCENE_75 = 75;

    public static final int SCENE_76 = 76;

    public static final int SCENE_77 = 77;

    public static final int SCENE_78 = 78;

    public static final int SCENE_79 = 79;

    public static final int SCENE_80 = 80;

    public static final int SCENE_81 = 81;

    public static final int SCENE_82 = 82;

    public static final int SCENE_83 = 83;

    public static final int SCENE_84 = 84;

    public static final int SCENE_85 = 85;

    public static final int SCENE_86 = 86;

    public static final int SCENE_87 = 87;

    public static final int SCENE_88 = 88;

    public static final int SCENE_89 = 89;

    public static final int SCENE_96 = 96;

    public static final int SCENE_98 = 98;

    public static final int SCENE_99 = 99;

    public static final int SCENE_100 = 100;

    public static final int SCENE_101 = 101;

    public static final int SCENE_144 = 144;

    public static final int SCENE_145 = 145;

    public static final int SCENE_146 = 146;

    public static final int SCENE_147 = 147;

    public static final int SCENE_148 = 148;

    public static final int SCENE_149 = 149;

    public static final int SCENE_150 = 150;

    public static final int SCENE_151 = 151;

    public static final int SCENE_152 = 152;

    public static final int SCENE_153 = 153;

    public static final int SCENE_154 = 154;

    public static final int SCENE_155 = 155;

    public static final int SCENE_156 = 156;

    public static final int SCENE_157 = 157;

    public static final int SCENE_158 = 158;

    public static final int SCENE_159 = 159;

    public static final int SCENE_160 = 160;

    public static final int SCENE_161 = 161;

    public static final int SCENE_162 = 162;

    public static final int SCENE_163 = 163;

    public static final int SCENE_164 = 164;

    public static final int SCENE_192 = 192;

    public static final int SCENE_208 = 208;

    public static final int SCENE_209 = 209;

    public static final int SCENE_210 = 210;

    public static final int SCENE_211 = 211;

    public static final int SCENE_212 = 212;

    public static final int SCENE_213 = 213;

    public static final int SCENE_214 = 214;

    public static final int SCENE_215 = 215;

    public static final int SCENE_216 = 216;
    public static final int SCENE_217 = 217;
    public static final int SCENE_218 = 218;
    public static final int SCENE_219 = 219;
    public static final int SCENE_220 = 220;


    /**
     * The values jump from 220 to 288 here, and the numbers in between have no constant.
     */
    public static final int SCENE_288 = 288;

    public static final int SCENE_289 = 289;

    public static final int SCENE_352 = 352;

    public static final int SCENE_353 = 353;
    public static final int SCENE_354 = 354;
    public static final int SCENE_355 = 355;
    /**
     * From here on the declarations are no longer in ascending order, for example 320 follows 355
     * and 26 follows 323. Order has no effect on the values, so a new constant can go anywhere as
     * long as its value is not already taken.
     */
    public static final int SCENE_320 = 320;
    public static final int SCENE_322 = 322;
    public static final int SCENE_323 = 323;
    public static final int SCENE_26 = 26;
    public static final int SCENE_27 = 27;
    public static final int SCENE_28 = 28;
    public static final int SCENE_18 = 18;
    public static final int SCENE_368 = 368;
    public static final int SCENE_369 = 369;
    public static final int SCENE_370 = 370;
    public static final int SCENE_371 = 371;
    public static final int SCENE_372 = 372;
    public static final int SCENE_373 = 373;
    public static final int SCENE_374 = 374;
    public static final int SCENE_375 = 375;
    public static final int SCENE_376 = 376;
    public static final int SCENE_377 = 377;
    public static final int SCENE_378 = 378;
    public static final int SCENE_379 = 379;
    public static final int SCENE_256 = 256;
    public static final int SCENE_257 = 257;
    public static final int SCENE_260 = 260;
    public static final int SCENE_261 = 261;
    public static final int SCENE_262 = 262;
    public static final int SCENE_263 = 263;
    public static final int SCENE_264 = 264;
    public static final int SCENE_265 = 265;
    public static final int SCENE_266 = 266;
    public static final int SCENE_19 = 19;
    public static final int SCENE_20 = 20;
    public static final int SCENE_386 = 386;
    public static final int SCENE_387 = 387;
    public static final int SCENE_388 = 388;
    public static final int SCENE_432 = 432;
    public static final int SCENE_433 = 433;
    public static final int SCENE_434 = 434;
    public static final int SCENE_435 = 435;
    public static final int SCENE_436 = 436;
    public static final int SCENE_437 = 437;
    public static final int SCENE_438 = 438;
    public static final int SCENE_512 = 512;
    public static final int SCENE_544 = 544;
    public static final int SCENE_545 = 545;
    public static final int SCENE_546 = 546;
    public static final int SCENE_547 = 547;
    public static final int SCENE_548 = 548;
    public static final int SCENE_549 = 549;
    public static final int SCENE_550 = 550;
    public static final int SCENE_768 = 768;
    public static final int SCENE_769 = 769;
    public static final int SCENE_770 = 770;
    public static final int SCENE_771 = 771;
    public static final int SCENE_1536 = 1536;
    public static final int SCENE_1537 = 1537;
    public static final int SCENE_1538 = 1538;
    public static final int SCENE_1539 = 1539;
    public static final int SCENE_1540 = 1540;
    public static final int SCENE_1541 = 1541;
    public static final int SCENE_1542 = 1542;
    public static final int SCENE_1543 = 1543;
    public static final int SCENE_1544 = 1544;
    public static final int SCENE_1545 = 1545;
    public static final int SCENE_1552 = 1552;
    public static final int SCENE_1554 = 1554;
    public static final int SCENE_1555 = 1555;
    public static final int SCENE_1556 = 1556;
    public static final int SCENE_1557 = 1557;
    public static final int SCENE_1558 = 1558;
    public static final int SCENE_1559 = 1559;
    public static final int SCENE_5632 = 5632;
    public static final int SCENE_5633 = 5633;
    public static final int SCENE_5634 = 5634;
    public static final int SCENE_5635 = 5635;
    public static final int SCENE_5636 = 5636;
    public static final int SCENE_5637 = 5637;
    public static final int SCENE_5638 = 5638;
    public static final int SCENE_5639 = 5639;
    public static final int SCENE_5640 = 5640;
    public static final int SCENE_5641 = 5641;
    public static final int SCENE_5642 = 5642;
    public static final int SCENE_5643 = 5643;
    public static final int SCENE_5644 = 5644;
    public static final int SCENE_5645 = 5645;
    public static final int SCENE_5646 = 5646;
    public static final int SCENE_5647 = 5647;
    public static final int SCENE_5648 = 5648;
    public static final int SCENE_5649 = 5649;
    /**
     * This run from 4608 to 4615 is declared out of order, with 4614 placed before 4611; each
     * value still matches its name.
     */
    public static final int SCENE_4608 = 4608;
    public static final int SCENE_4609 = 4609;
    public static final int SCENE_4610 = 4610;
    public static final int SCENE_4614 = 4614;
    public static final int SCENE_4611 = 4611;
    public static final int SCENE_4612 = 4612;
    public static final int SCENE_4613 = 4613;
    public static final int SCENE_4615 = 4615;
    public static final int SCENE_832 = 832;
    public static final int SCENE_833 = 833;
    public static final int SCENE_834 = 834;
    public static final int SCENE_380 = 380;
    public static final int SCENE_381 = 381;
    public static final int SCENE_382 = 382;

    public static final int SCENE_383 = 383;
    public static final int SCENE_5120 = 5120;
    public static final int SCENE_5121 = 5121;
    public static final int SCENE_5122 = 5122;
    public static final int SCENE_5123 = 5123;
    public static final int SCENE_5124 = 5124;
    public static final int SCENE_5125 = 5125;
    public static final int SCENE_5126 = 5126;
    public static final int SCENE_5127 = 5127;
    public static final int SCENE_5128 = 5128;
    public static final int SCENE_5129 = 5129;
    /**
     * SCENE_5136 sits between 5129 and 5130 in the listing, but that placement changes nothing;
     * the run as a whole covers 5120 to 5138 and then 5140.
     */
    public static final int SCENE_5136 = 5136;
    public static final int SCENE_5130 = 5130;
    public static final int SCENE_5131 = 5131;
    public static final int SCENE_5132 = 5132;
    public static final int SCENE_5133 = 5133;
    public static final int SCENE_5134 = 5134;
    public static final int SCENE_5135 = 5135;
    public static final int SCENE_5137 = 5137;
    public static final int SCENE_5138 = 5138;
    public static final int SCENE_5140 = 5140;
    /**
     * SCENE_EXTRA_3 has the same value 3 as SCENE_3, so a comparison cannot tell them apart, and a
     * switch that uses both as case labels fails to compile with a duplicate label.
     */
    public static final int SCENE_EXTRA_1 = 1;
    public static final int SCENE_EXTRA_2 = 2;
    public static final int SCENE_EXTRA_3 = 3;

    /**
     * Builds a new head through HeadBuilder every time it is called, so two calls may return
     * different objects.
     */
    public LZModelsPtlbuf.head getHead() {
        return HeadBuilder.buildHead();
    }

}
