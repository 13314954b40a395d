// A stand-in for the taxi dispatch server, not the real one (that one also commands the drivers).
// It listens on 127.0.0.1:1313, one thread a client, one Cp1251 line a command, and computes every
// answer from the request and its data file (taxi_data.txt beside it).
// Run from the project's root: java stubs/server/TaxiServer.java [data file]
// Each line typed on its standard input goes to every client as it is (the operator's console, for
// pushes such as update<update>…</update><link>…</link>, query<query>…</query>, start_pay, set_theme…).
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the data file into rows, each line "key=a|b" becoming {"key", "a", "b"}, and skips lines
 * starting with # or without an '=' after their first character; then it serves loopback port 1313
 * with one thread a client. A new client first gets settings, the operator numbers, the cars of
 * the first city row and diag_complete; answer() then replies to each line it sends, chosen by the
 * line's prefix. Prices, routes and addresses come only from those rows, and a route's kilometres
 * are straight spherical distances between the listed streets' points. A timer thread acts out an
 * order's car search and stops once the client's active order changes.
 */
public class TaxiServer {
    static final Charset CP = Charset.forName("Cp1251");
    static final List<String[]> data = new ArrayList<>(); // key, fields…
    static final List<Client> clients = new CopyOnWriteArrayList<>();
    static final Map<String, List<String>> orders = new HashMap<>(); // app id -> "number|info"
    static final Map<String, String> codes = new HashMap<>(); // mobil -> SMS code
    static int order_no = 0;

    public static void main(String[] args) throws Exception {
        for (String l : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/server/taxi_data.txt")))
            if (l.indexOf('=') > 0 && !l.startsWith("#"))
                data.add((l.substring(0, l.indexOf('=')) + "|" + l.substring(l.indexOf('=') + 1)).split("\\|"));
        ServerSocket server = new ServerSocket(1313, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Stand-in taxi server on 127.0.0.1:1313; lines typed here go to every client");
        Thread console = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String l; (l = in.readLine()) != null; )
                    for (Client c : clients) c.send(l);
            } catch (IOException e) {}
        });
        console.setDaemon(true);
        console.start();
        while (true) new Thread(new Client(server.accept())).start();
    }

    static List<String[]> all(String key, String city) {
        List<String[]> l = new ArrayList<>();
        for (String[] f : data) if (f[0].equals(key) && (city == null || f[1].equals(city))) l.add(f);
        return l;
    }

    static String one(String key) {
        List<String[]> l = all(key, null);
        return l.isEmpty() ? "" : l.get(0)[1];
    }

    static String xml(String s, String tag) {
        int a = s.indexOf("<" + tag + ">"), b = s.indexOf("</" + tag + ">");
        return a == -1 || b < a ? "" : s.substring(a + tag.length() + 2, b);
    }

    static String tag(String name, Object value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    static double num(String s) {
        try { return Double.parseDouble(s.trim().replace(',', '.')); } catch (Exception e) { return 0; }
    }

    static String money(double d) {
        return Long.toString(Math.round(d));
    }

    // settings<city_count/><cityN><city_name/><class_count/><classN/><c_ruN/>…<param_count/><paramN/><p_ruN/>…</cityN>…<mts/>…
    static String settings() {
        List<String[]> cities = all("city", null);
        StringBuilder s = new StringBuilder("settings" + tag("city_count", cities.size()));
        for (int i = 1; i <= cities.size(); i++) {
            String c = cities.get(i - 1)[1];
            s.append("<city" + i + ">" + tag("city_name", c) + names(all("class", c), "class", "c_")
                    + names(all("option", c), "param", "p_") + "</city" + i + ">");
        }
        for (String k : new String[] {"mts", "kievstar", "life", "balance"}) s.append(tag(k, one(k)));
        return s.toString();
    }

    static String names(List<String[]> l, String name, String lang) {
        String s = tag(name + "_count", l.size());
        for (int i = 1; i <= l.size(); i++) {
            String[] f = l.get(i - 1);
            s += tag(name + i, f[4]) + tag(lang + "ru" + i, f[2]) + tag(lang + "ua" + i, f[3]) + tag(lang + "en" + i, f[4]);
        }
        return s;
    }

    // A class or option is named in any of the three languages
    static boolean named(String[] f, String name) {
        return name.equals(f[2]) || name.equals(f[3]) || name.equals(f[4]);
    }

    static double dist(double[] a, double[] b) { // km on a sphere
        double r = Math.PI / 180, h = Math.pow(Math.sin((b[0] - a[0]) * r / 2), 2)
                + Math.cos(a[0] * r) * Math.cos(b[0] * r) * Math.pow(Math.sin((b[1] - a[1]) * r / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    static double[] at(String[] f) {
        return new double[] {num(f[3]), num(f[4])};
    }

    // The street entry of "street, house" (in the city, else in any city)
    static String[] street(String city, String address) {
        String name = address.split(",")[0].trim();
        for (String[] f : all("street", null))
            if (f[2].equalsIgnoreCase(name) && (f[1].equals(city) || city == null)) return f;
        return city == null ? null : street(null, address);
    }

    static String[] nearest(String key, double[] p) {
        String[] best = null;
        for (String[] f : all(key, null))
            if (best == null || dist(p, at(f)) < dist(p, at(best))) best = f;
        return best;
    }

    // Route length along the addresses, street to street
    static double km(String cmd) {
        double d = 0;
        double[] last = null;
        for (int i = 1; i <= num(xml(cmd, "address_count")); i++) {
            String[] s = street(xml(cmd, "city_name"), xml(cmd, "address" + i));
            if (s == null) continue;
            if (last != null) d += dist(last, at(s));
            last = at(s);
        }
        return d;
    }

    // Start price and per-km price of the class, the surcharge, and the ticked options
    static double price(String cmd) {
        String city = xml(cmd, "city_name");
        List<String[]> classes = all("class", city);
        String[] c = classes.isEmpty() ? null : classes.get(0);
        for (String[] f : classes) if (named(f, xml(cmd, "class"))) c = f;
        double p = (c == null ? 0 : num(c[5]) + num(c[6]) * km(cmd)) + num(xml(cmd, "add_summa"));
        for (int i = 1; i <= num(xml(cmd, "param_count")); i++)
            for (String[] f : all("option", city)) if (named(f, xml(cmd, "param" + i))) p += num(f[5]);
        return p;
    }

    static String md5(String s) throws Exception {
        String h = "";
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) h += String.format("%02x", b);
        return h;
    }

    static class Client implements Runnable {
        final Socket socket;
        PrintWriter out;
        double last_price = -1; // of this client's last order
        int last_order = 0;
        String last_mobil = ""; // of this client's last order
        volatile int active = 0; // the order being served

        Client(Socket s) { socket = s; }

        synchronized void send(String line) {
            out.println(line);
            out.flush();
        }

        public void run() {
            try {
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), CP));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), CP));
                clients.add(this);
                System.out.println("client " + socket.getPort() + " connected");
                send(settings());
                String numbers = "";
                for (String[] f : all("number", null)) numbers += f[1] + "~";
                send("number_list|" + numbers);
                send(cars(all("city", null).get(0)[1]));
                send("diag_complete");
                for (String l; (l = in.readLine()) != null; ) {
                    System.out.println(socket.getPort() + "> " + l);
                    answer(l);
                }
            } catch (Exception e) {
                System.out.println("client " + socket.getPort() + ": " + e);
            }
            clients.remove(this);
            System.out.println("client " + socket.getPort() + " gone");
        }

        static String cars(String city) {
            List<String[]> l = all("car", city);
            String s = "android_cars_city_view" + tag("count", l.size());
            for (int i = 1; i <= l.size(); i++) {
                String[] f = l.get(i - 1);
                s += "<g" + i + ">" + tag("x", f[3]) + tag("y", f[4]) + tag("c", f[2]) + tag("s", f[5]) + "</g" + i + ">";
            }
            return s;
        }

        void answer(String l) throws Exception {
            String id = xml(l, "id"), mobil = xml(l, "mobil");
            if (l.startsWith("new_android_money"))
                send("new_android_status" + tag("info", "Стоимость: " + money(price(l)) + " грн, "
                        + String.format(Locale.ROOT, "%.1f", km(l)) + " км"));
            else if (l.startsWith("new_android_zakaz")) order(l, id);
            else if (l.startsWith("zakaz_android_otkaz")) {
                send("main_info" + tag("info", active == 0 ? "Заказ не найден" : "Заказ №" + active + " отменен"));
                active = 0;
            } else if (l.startsWith("zakaz_android_client_run")) {
                send("main_info" + tag("info", "Счастливого пути! Заказ №" + last_order + " выполняется"));
                active = 0;
            } else if (l.startsWith("my_android_gps_address")) {
                double[] p = {num(xml(l, "gps_lat")), num(xml(l, "gps_lon"))};
                String[] s = nearest("street", p);
                boolean near = s != null && dist(p, at(s)) < 2; // farther: the address is not known
                String a = near ? s[2] + ", " + s[5].split(",")[0] : "";
                send("my_android_gps_address" + tag("address", a) + tag("city", near ? s[1] : "")
                        + tag("info", near ? "Вы здесь: " + a + " (" + s[1] + ")" : ""));
            } else if (l.startsWith("address_list|")) {
                String found = "", typed = xml(l, "street").toLowerCase();
                for (String[] f : all("street", xml(l, "city_name")))
                    if (f[2].toLowerCase().contains(typed)) found += f[2] + "~";
                send("address_" + xml(l, "list") + "_list|" + found);
            } else if (l.startsWith("house_list|")) {
                String found = "";
                String[] s = street(xml(l, "city_name"), xml(l, "street"));
                if (s != null) for (String h : s[5].split(",")) if (h.startsWith(xml(l, "house"))) found += h + "~";
                send("house_" + xml(l, "list") + "_list|" + found);
            } else if (l.startsWith("get_pay_zakaz_now")) {
                if (last_price < 0) send("message|Нет заказа для оплаты");
                else { // the price, and the price with a 10% or 20% tip; each once more by the saved card
                    String[] card = {"", "", "", "", ""};
                    for (String[] f : all("card", last_mobil)) card = f;
                    int count = card[2].isEmpty() ? 3 : 6;
                    String s = "pay_list" + tag("card", card[2]) + tag("phone", card[1]) + tag("email", card[3])
                            + tag("token", card[4]) + tag("zakaz", last_order) + tag("count", count);
                    for (int i = 1; i <= count; i++) {
                        double n = Math.round(last_price * (0.9 + ((i - 1) % 3 + 1) / 10.0));
                        s += "<" + i + ">" + tag("n", money(n)) + (i > 3 ? tag("c", 1) : "") + tag("zs", money(last_price))
                                + tag("zc", money(n - last_price)) + "</" + i + ">";
                    }
                    send(s);
                }
            } else if (l.startsWith("set_pay_zakaz_now")) {
                String order = "T" + xml(l, "zakaz") + "-" + System.currentTimeMillis(),
                        date = "" + System.currentTimeMillis() / 1000, amount = xml(l, "summa");
                send("pay_now" + tag("account", "stand_in_taxi") + tag("domain", "127.0.0.1")
                        + tag("url", "http://127.0.0.1/pay_result")
                        + tag("sign", md5("stand_in_taxi;127.0.0.1;" + order + ";" + date + ";" + amount + ";UAH"))
                        + tag("order_id", order) + tag("order_date", date) + tag("amount", amount)
                        + tag("mobil", xml(l, "phone")) + tag("email", xml(l, "email")) + tag("recToken", xml(l, "token")));
            } else if (l.startsWith("balance_android_client"))
                send("login" + tag("info", "Личный счет " + xml(l, "personal") + "<br>Баланс: " + one("balance") + " грн"));
            else if (l.startsWith("android_my_zakaz_list")) {
                List<String> mine;
                synchronized (orders) { mine = new ArrayList<>(orders.getOrDefault(id, List.of())); }
                String s = "zakaz_list" + tag("count", mine.size());
                for (int i = 1; i <= mine.size(); i++) {
                    String[] z = mine.get(i - 1).split("\\|", 2);
                    s += "<z" + i + ">" + tag("id", z[0]) + tag("info", z[1]) + "</z" + i + ">";
                }
                send(s);
            } else if (l.startsWith("get_android_help")) {
                String s = "<b>Такси</b><br>Города:";
                for (String[] f : all("city", null)) s += " " + f[1];
                s += "<br>Операторы:";
                for (String[] f : all("number", null)) s += " " + f[1];
                send("help" + tag("help", s));
            } else if (l.startsWith("get_my_help|")) {
                List<String[]> h = all("help", null);
                int n = (int) num(l.substring(l.indexOf('|') + 1));
                send("help" + tag("help", n >= 1 && n <= h.size() ? h.get(n - 1)[1] : "Раздел не найден"));
            } else if (l.startsWith("android_entry_sms")) {
                String code = "" + (1000 + new Random().nextInt(9000));
                synchronized (codes) { codes.put(mobil, code); }
                // The code is only printed here on the console; no SMS is sent, although the reply
                // says it was.
                System.out.println("SMS code for " + mobil + ": " + code);
                send("entry" + tag("info", "Код отправлен на " + mobil));
            } else if (l.startsWith("android_entry_code")) {
                boolean ok;
                synchronized (codes) { ok = xml(l, "sms").equals(codes.get(mobil)); }
                send("entry" + (ok ? tag("result", "ok") + tag("personal", "P" + mobil.replaceAll("\\D", ""))
                        + tag("info", "Добро пожаловать, " + xml(l, "fio")) : tag("info", "Неверный код")));
            } else if (l.startsWith("android_callback"))
                send("call" + tag("info", "Оператор перезвонит Вам на " + mobil));
            else if (l.startsWith("android_otzuv")) send("message|Спасибо за отзыв!");
            else if (l.startsWith("android_query") && xml(l, "otvet").equals("yes"))
                send("main_info" + tag("info", "Ваш ответ принят"));
        }

        // zakaz_start (pred_zakaz for a pre-order); after a few seconds the nearest free car comes, then waits
        void order(String l, String id) {
            double p = Math.round(price(l));
            int no;
            synchronized (orders) {
                no = ++order_no;
                String route = "";
                for (int i = 1; i <= num(xml(l, "address_count")); i++) route += (i > 1 ? " - " : "") + xml(l, "address" + i);
                orders.computeIfAbsent(id, k -> new ArrayList<>()).add(no + "|" + xml(l, "city_name") + ": " + route
                        + ", " + money(p) + " грн" + (xml(l, "pred_time").isEmpty() ? "" : ", на " + xml(l, "pred_time")));
            }
            last_price = p;
            last_order = no;
            last_mobil = xml(l, "mobil");
            if (!xml(l, "pred_time").isEmpty()) {
                send("pred_zakaz");
                return;
            }
            active = no;
            send("zakaz_start" + tag("info", "Заказ №" + no + " принят, " + money(p) + " грн. Ищем машину..."));
            String[] s = street(xml(l, "city_name"), xml(l, "address1"));
            double[] pickup = num(xml(l, "gps_lat")) != 0 ? new double[] {num(xml(l, "gps_lat")), num(xml(l, "gps_lon"))}
                    : s != null ? at(s) : new double[] {0, 0};
            String[] car = null;
            for (String[] f : all("car", null))
                if (f[5].equals("0") && (car == null || dist(pickup, at(car)) > dist(pickup, at(f)))) car = f;
            final String[] c = car == null ? all("car", null).get(0) : car;
            new Thread(() -> {
                try {
                    Thread.sleep(4000);
                    // A cancel or client_run sets active to 0 and a newer order replaces it, so
                    // this check after each sleep drops the rest of the pushes.
                    if (active != no) return;
                    send("zakaz_car_find" + tag("info", "К Вам едет " + c[2] + ", "
                            + String.format(Locale.ROOT, "%.1f", dist(pickup, new double[] {num(c[3]), num(c[4])})) + " км")
                            + tag("gps_x", c[3]) + tag("gps_y", c[4]));
                    send("play_car_find");
                    Thread.sleep(4000);
                    if (active != no) return;
                    send("zakaz_car_wait" + tag("info", "Машина " + c[2] + " ждет Вас") + tag("gps_x", pickup[0]) + tag("gps_y", pickup[1]));
                    send("play_car_wait");
                    send("restore");
                } catch (InterruptedException e) {}
            }).start();
        }
    }
}
