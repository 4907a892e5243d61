package h.j0.d.e.netdiag;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public class SystemUtil {

    public static final SystemUtil getDefault() {
        return SystemUtil.Holder.getInstance();
    }

    public static class Holder {
        public static final SystemUtil instance;

        static {
            instance = new SystemUtil();
        }

        public static SystemUtil getInstance() {
            return instance;
        }
    }

    public SystemUtil(){

    }

    public boolean isBasebandMissing(){

        if (getSystemProperty("gsm.version.baseband").isEmpty()) {
            return true;
        }else {
            return false;
        }

    }



    public static String readStream(BufferedInputStream in){
        if( in == null ){
            return "";
        }
        byte[] buf = new byte[512];
        StringBuilder sb = new StringBuilder();
        int len = -1;
        try {
            while( (len = in.read(buf)) > 0 ){
                sb.append(new String(buf, 0, len));
                if (len < 512) {
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return sb.toString();
    }

    public String execShell(String cmdContent){
        Process p = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            p = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(p.getOutputStream());
            in = new BufferedInputStream(p.getInputStream());
            out.write(cmdContent.getBytes());
            out.write('\n');
            out.flush();
            out.close();
            p.waitFor();

            return readStream(in);

        } catch (Exception e) {
            // a failed command yields null below
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(p != null){
                p.destroy();
            }
        }
        return null;
    }

    public String getSystemProperty(String propName) {
        String property = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object o = clazz.getMethod("get", String.class).invoke(null, propName);
            if (o != null) {
                property = (String) o;
            }
        } catch (Throwable ignored) {
        }
        return property;
    }
}
