/*
 * Masks a password field by wrapping the text in a CharSequence that keeps the source's length but
 * returns a bullet for every index. The field therefore shows one dot per typed character.
 */
package h.d0.a.m.j.password;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class DotPasswordTransformation extends PasswordTransformationMethod{

    public class DotCharSequence implements CharSequence{

        public CharSequence charSequence;

        public DotCharSequence(CharSequence source){
            charSequence = source;
        }

        //用dot来替代原始字符
        @Override
        public char charAt(int index) {
            return '•';
        }

        //获取输入字符的长度
        @Override
        public int length() {
            // Length follows the source, so cursor and selection offsets still line up with the
            // real text.
            return charSequence.length();
        }

        //截取子串
        @Override
        public CharSequence subSequence(int start, int end) {
            // Returns the range as dots, like the whole sequence.
            return new DotCharSequence(charSequence.subSequence(start, end));
        }
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new DotCharSequence(source);
    }
}
