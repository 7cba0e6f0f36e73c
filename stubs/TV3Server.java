// Stand-in for the statistics server that the client polls; the real traffic-accounting server
// on a gateway cannot be had here. It serves /statistic from a rules file, read anew on every
// request, one rule a line: "id path sent recv".
//
//   java stubs/TV3Server.java [rules-file] [port]      (defaults stubs/rules.txt and 5462)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TV3Server {
  private static Path rulesFile;
  // the ids and paths of the last answer, and the rule-set timestamp that goes with them
  private static String ruleSet;
  private static long timestamp;

  public static void main(String[] args) throws IOException {
    rulesFile = Path.of(args.length > 0 ? args[0] : "stubs/rules.txt");
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 5462;
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", TV3Server::handle);
    server.start();
    System.out.println("statistics stand-in on http://localhost:" + port + "/ serving " + rulesFile);
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String query = exchange.getRequestURI().getQuery();
    byte[] body;
    int status = 200;
    if (exchange.getRequestURI().getPath().equals("/statistic")) {
      body = statistic("compact=Y".equals(query)).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
    } else {
      body = "not found\n".getBytes(StandardCharsets.UTF_8);
      status = 404;
    }
    // the server adds the Date header, which the client takes as the server's clock
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static synchronized String statistic(boolean compact) throws IOException {
    List<String[]> rules = new ArrayList<>();
    for (String line : Files.readAllLines(rulesFile)) {
      String[] rule = line.trim().split("\\s+");
      if (rule.length == 4)
        rules.add(rule);
    }
    // the client's update scan needs the rules in ascending id order
    rules.sort(Comparator.comparingInt(rule -> Integer.parseInt(rule[0])));

    StringBuilder set = new StringBuilder();
    for (String[] rule : rules)
      set.append(rule[0]).append(' ').append(rule[1]).append('\n');
    // counters alone keep the timestamp; a rule added, removed or moved makes a new one
    if (!set.toString().equals(ruleSet)) {
      ruleSet = set.toString();
      timestamp = System.currentTimeMillis();
    }

    StringBuilder xml = new StringBuilder("<statistic timestamp=\"" + timestamp + "\">");
    for (String[] rule : rules) {
      xml.append("<rule id=\"").append(rule[0]).append("\">");
      if (compact)
        xml.append(rule[2]).append(':').append(rule[3]);
      else
        xml.append("<path>").append(rule[1]).append("</path><sent>").append(rule[2])
            .append("</sent><recv>").append(rule[3]).append("</recv>");
      xml.append("</rule>");
    }
    return xml.append("</statistic>\n").toString();
  }
}
