package prinodor.weathernightdock2;

import android.net.http.HttpResponseCache;
import android.os.SystemClock;
import android.service.dreams.DreamService;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class DaydreamClass extends DreamService {

    public boolean use24Hour = false;
    
    public long downloadWeatherFile(String filename, String api_method, String latitude, String longitude, String lang, String units, String updateOrNot) {
        long date;
        File file;

        file = new File(getFilesDir(), filename);
        boolean fileExists = file.exists();

        if (fileExists) {
            date = file.lastModified();
            if (updateOrNot.equals("new")) {
                file.delete();
            } else {
                if (!updateOrNot.equals("update")) { // файл уже есть и качать его не надо
                    return date;
                }
                try {
                    file = new File(getFilesDir(), "tempdata");
                    file.delete();
                } catch (Throwable e) {
                }
                // при обновлении качаем во временный файл
                file = new File(getFilesDir(), "tempdata");
            }
        }

        try {

            String[] APAIKI = new String[]{
                    "YOUR_API_KEY_000",
                    "YOUR_API_KEY_001",
                    "YOUR_API_KEY_002",
                    "YOUR_API_KEY_003",
                    "YOUR_API_KEY_004",
                    "YOUR_API_KEY_005",
                    "YOUR_API_KEY_006",
                    "YOUR_API_KEY_007",
                    "YOUR_API_KEY_008",
                    "YOUR_API_KEY_009",
                    "YOUR_API_KEY_010",
                    "YOUR_API_KEY_011",
                    "YOUR_API_KEY_012",
                    "YOUR_API_KEY_013",
                    "YOUR_API_KEY_014",
                    "YOUR_API_KEY_015",
                    "YOUR_API_KEY_016",
                    "YOUR_API_KEY_017",
                    "YOUR_API_KEY_018",
                    "YOUR_API_KEY_019",
                    "YOUR_API_KEY_020",
                    "YOUR_API_KEY_021",
                    "YOUR_API_KEY_022",
                    "YOUR_API_KEY_023",
                    "YOUR_API_KEY_024",
                    "YOUR_API_KEY_025",
                    "YOUR_API_KEY_026",
                    "YOUR_API_KEY_027",
                    "YOUR_API_KEY_028",
                    "YOUR_API_KEY_029",
                    "YOUR_API_KEY_030",
                    "YOUR_API_KEY_031",
                    "YOUR_API_KEY_032",
                    "YOUR_API_KEY_033",
                    "YOUR_API_KEY_034",
                    "YOUR_API_KEY_035",
                    "YOUR_API_KEY_036",
                    "YOUR_API_KEY_037",
                    "YOUR_API_KEY_038",
                    "YOUR_API_KEY_039",
                    "YOUR_API_KEY_040",
                    "YOUR_API_KEY_041",
                    "YOUR_API_KEY_042",
                    "YOUR_API_KEY_043",
                    "YOUR_API_KEY_044",
                    "YOUR_API_KEY_045",
                    "YOUR_API_KEY_046",
                    "YOUR_API_KEY_047",
                    "YOUR_API_KEY_048",
                    "YOUR_API_KEY_049",
                    "YOUR_API_KEY_050",
                    "YOUR_API_KEY_051",
                    "YOUR_API_KEY_052",
                    "YOUR_API_KEY_053",
                    "YOUR_API_KEY_054",
                    "YOUR_API_KEY_055",
                    "YOUR_API_KEY_056",
                    "YOUR_API_KEY_057",
                    "YOUR_API_KEY_058",
                    "YOUR_API_KEY_059",
                    "YOUR_API_KEY_060",
                    "YOUR_API_KEY_061",
                    "YOUR_API_KEY_062",
                    "YOUR_API_KEY_063",
                    "YOUR_API_KEY_064",
                    "YOUR_API_KEY_065",
                    "YOUR_API_KEY_066",
                    "YOUR_API_KEY_067",
                    "YOUR_API_KEY_068",
                    "YOUR_API_KEY_069",
                    "YOUR_API_KEY_070",
                    "YOUR_API_KEY_071",
                    "YOUR_API_KEY_072",
                    "YOUR_API_KEY_073",
                    "YOUR_API_KEY_074",
                    "YOUR_API_KEY_075",
                    "YOUR_API_KEY_076",
                    "YOUR_API_KEY_077",
                    "YOUR_API_KEY_078",
                    "YOUR_API_KEY_079",
                    "YOUR_API_KEY_080",
                    "YOUR_API_KEY_081",
                    "YOUR_API_KEY_082",
                    "YOUR_API_KEY_083",
                    "YOUR_API_KEY_084",
                    "YOUR_API_KEY_085",
                    "YOUR_API_KEY_086",
                    "YOUR_API_KEY_087",
                    "YOUR_API_KEY_088",
                    "YOUR_API_KEY_089",
                    "YOUR_API_KEY_090",
                    "YOUR_API_KEY_091",
                    "YOUR_API_KEY_092",
                    "YOUR_API_KEY_093",
                    "YOUR_API_KEY_094",
                    "YOUR_API_KEY_095",
                    "YOUR_API_KEY_096",
                    "YOUR_API_KEY_097",
                    "YOUR_API_KEY_098",
                    "YOUR_API_KEY_099",
                    "YOUR_API_KEY_100",
                    "YOUR_API_KEY_101",
                    "YOUR_API_KEY_102",
                    "YOUR_API_KEY_103",
                    "YOUR_API_KEY_104",
                    "YOUR_API_KEY_105",
                    "YOUR_API_KEY_106",
                    "YOUR_API_KEY_107",
                    "YOUR_API_KEY_108",
                    "YOUR_API_KEY_109",
                    "YOUR_API_KEY_110",
                    "YOUR_API_KEY_111",
                    "YOUR_API_KEY_112",
                    "YOUR_API_KEY_113",
                    "YOUR_API_KEY_114",
                    "YOUR_API_KEY_115",
                    "YOUR_API_KEY_116",
                    "YOUR_API_KEY_117",
                    "YOUR_API_KEY_118",
                    "YOUR_API_KEY_119",
                    "YOUR_API_KEY_120",
                    "YOUR_API_KEY_121",
                    "YOUR_API_KEY_122",
                    "YOUR_API_KEY_123",
                    "YOUR_API_KEY_124",
                    "YOUR_API_KEY_125",
                    "YOUR_API_KEY_126",
                    "YOUR_API_KEY_127",
                    "YOUR_API_KEY_128",
                    "YOUR_API_KEY_129",
                    "YOUR_API_KEY_130",
                    "YOUR_API_KEY_131",
                    "YOUR_API_KEY_132",
                    "YOUR_API_KEY_133",
                    "YOUR_API_KEY_134",
                    "YOUR_API_KEY_135",
                    "YOUR_API_KEY_136",
                    "YOUR_API_KEY_137",
                    "YOUR_API_KEY_138",
                    "YOUR_API_KEY_139",
                    "YOUR_API_KEY_140",
                    "YOUR_API_KEY_141",
                    "YOUR_API_KEY_142",
                    "YOUR_API_KEY_143",
                    "YOUR_API_KEY_144",
                    "YOUR_API_KEY_145",
                    "YOUR_API_KEY_146",
                    "YOUR_API_KEY_147",
                    "YOUR_API_KEY_148",
                    "YOUR_API_KEY_149",
                    "YOUR_API_KEY_150",
                    "YOUR_API_KEY_151",
                    "YOUR_API_KEY_152",
                    "YOUR_API_KEY_153",
                    "YOUR_API_KEY_154",
                    "YOUR_API_KEY_155",
                    "YOUR_API_KEY_156",
                    "YOUR_API_KEY_157",
                    "YOUR_API_KEY_158",
                    "YOUR_API_KEY_159",
                    "YOUR_API_KEY_160",
                    "YOUR_API_KEY_161",
                    "YOUR_API_KEY_162",
                    "YOUR_API_KEY_163",
                    "YOUR_API_KEY_164",
                    "YOUR_API_KEY_165",
                    "YOUR_API_KEY_166",
                    "YOUR_API_KEY_167",
                    "YOUR_API_KEY_168",
                    "YOUR_API_KEY_169",
                    "YOUR_API_KEY_170",
                    "YOUR_API_KEY_171",
                    "YOUR_API_KEY_172",
                    "YOUR_API_KEY_173",
                    "YOUR_API_KEY_174",
                    "YOUR_API_KEY_175",
                    "YOUR_API_KEY_176",
                    "YOUR_API_KEY_177",
                    "YOUR_API_KEY_178",
                    "YOUR_API_KEY_179",
                    "YOUR_API_KEY_180",
                    "YOUR_API_KEY_181",
                    "YOUR_API_KEY_182",
                    "YOUR_API_KEY_183",
                    "YOUR_API_KEY_184",
                    "YOUR_API_KEY_185",
                    "YOUR_API_KEY_186",
                    "YOUR_API_KEY_187",
                    "YOUR_API_KEY_188",
                    "YOUR_API_KEY_189",
                    "YOUR_API_KEY_190",
                    "YOUR_API_KEY_191",
                    "YOUR_API_KEY_192",
                    "YOUR_API_KEY_193",
                    "YOUR_API_KEY_194",
                    "YOUR_API_KEY_195",
                    "YOUR_API_KEY_196",
                    "YOUR_API_KEY_197",
                    "YOUR_API_KEY_198",
                    "YOUR_API_KEY_199",
                    "YOUR_API_KEY_200",
                    "YOUR_API_KEY_201",
                    "YOUR_API_KEY_202",
                    "YOUR_API_KEY_203",
                    "YOUR_API_KEY_204",
                    "YOUR_API_KEY_205",
                    "YOUR_API_KEY_206",
                    "YOUR_API_KEY_207",
                    "YOUR_API_KEY_208",
                    "YOUR_API_KEY_209",
                    "YOUR_API_KEY_210"
            };
            Random r = new Random();
            int myRandom = r.nextInt(210); // случайный ключ апи
            String apai = APAIKI[myRandom];
            int x = r.nextInt(1000);
            int apiFormat = r.nextInt(4); // 0-3 1 из 4-ех
            URL url = new URL("http://api.openweathermap.org/data/2.5/" + api_method + "?lon=" + longitude + "&lat=" + latitude + "&cnt=32&lang=" + lang + "&units=" + units + "&APPID=" + apai + "&cant=" + x);
            if (apiFormat == 0) {
                url = new URL("http://api.openweathermap.org/data/2.5/" + api_method + "?lat=" + latitude + "&lon=" + longitude + "&cnt=32&lang=" + lang + "&units=" + units + "&APPID=" + apai + "&cant=" + x);
            }
            if (apiFormat == 1) {
                url = new URL("http://api.openweathermap.org/data/2.5/" + api_method + "?lat=" + latitude + "&lon=" + longitude + "&units=" + units + "&cnt=32&lang=" + lang + "&APPID=" + apai + "&cant=" + x);
            }
            if (apiFormat == 2) {
                url = new URL("http://api.openweathermap.org/data/2.5/" + api_method + "?lon=" + longitude + "&lat=" + latitude + "&APPID=" + apai + "&cnt=32&lang=" + lang + "&units=" + units + "&cant=" + x);
            }
            if (apiFormat == 3) {
                url = new URL("http://api.openweathermap.org/data/2.5/" + api_method + "?lat=" + latitude + "&lon=" + longitude + "&cnt=32&lang=" + lang + "&APPID=" + apai + "&units=" + units + "&cant=" + x);
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            HttpResponseCache.setDefault(null);
            conn.setDefaultUseCaches(false);
            conn.setUseCaches(false);
            conn.connect(); // Do Connect
            FileOutputStream oos = new FileOutputStream(file);
            InputStream is = conn.getInputStream();
            int dwn;
            byte data[] = new byte[1024];
            while ((dwn = is.read(data)) > 0) {
                oos.write(data, 0, dwn);
            }
            oos.flush();
            oos.close();
            is.close();
            conn.disconnect();
        } catch (Throwable e) {
            // при ошибке скачивания отдаём дату старого файла, если он есть
            if (new File(getFilesDir(), filename).exists()) {
                file = new File(getFilesDir() + "/" + filename);
                date = file.lastModified();
                return date;
            }
            date = 0;
            return date;
        }
        if (!updateOrNot.equals("update") || !file.exists()) {
            return 0;
        }
        // при обновлении переносим скачанный временный файл на место старого
        File file2 = new File(getApplicationContext().getFilesDir() + "/" + filename);
        try {
            SystemClock.sleep(100);
            file.renameTo(file2);
            SystemClock.sleep(100);
        } catch (Throwable e) {
            Log.e("WNDSaveFile", "Исключение: \n" + e.getMessage());
            return 0;
        }
        file = new File(getFilesDir() + "/" + filename);
        date = file.lastModified();
        return date;
    }
    
}
