// Stand-in for Google's Drive v3 and Sheets v4 servers (the file list and the sheet values the SIM import reads): a test
// double on 127.0.0.1 that keeps its state in memory and computes its answers from what it was sent.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves (point the setting simpro.google.url at url(); both clients share it):
 * <ul>
 * <li>GET /drive/v3/files?q=...&amp;pageSize=N&amp;pageToken=T: the files in the order added, filtered by q, a
 * query of clauses joined by "and": mimeType = / != 'x', name = 'x', name contains 'x' (case-insensitive,
 * matching at the start of the name or of a word in it, as Drive does), trashed = true / false. Answers
 * {kind, incompleteSearch, files:[{kind, id, name, mimeType}], nextPageToken when more}; pageSize defaults
 * to 100.</li>
 * <li>GET /v4/spreadsheets/{id}/values/{range}: range in A1 notation with an optional sheet name ("A9",
 * "A9:B", "Sheet1!A9:B20"; a single cell is just that cell, an open end runs to the last row / column).
 * Answers {range, majorDimension:"ROWS", values} starting at the start cell, trailing empty cells and rows
 * left out, values left out when the range holds nothing, as Sheets does.</li>
 * </ul>
 * Every request needs an "Authorization: Bearer ..." header (401 otherwise). Errors are Google's
 * {error:{code, message, status}}. Tests add files and sheet rows through the public methods below.
 */
public class GoogleApiServer extends LoopbackServer<GoogleApiServer> {

    public static final String MIME_SPREADSHEET = "application/vnd.google-apps.spreadsheet";
    public static final String MIME_FOLDER = "application/vnd.google-apps.folder";
    public static final String SHEET_TITLE = "Sheet1";
    public static final int DEFAULT_PAGE_SIZE = 100;

    private static final String FILES_PATH = "/drive/v3/files";
    private static final String SHEETS_PATH = "/v4/spreadsheets/";
    private static final Pattern A1 = Pattern.compile("([A-Za-z]+)(\\d*)(?::([A-Za-z]*)(\\d*))?");

    private static class DriveFile {
        String id;
        String name;
        String mimeType;
        boolean trashed;
        final List<List<String>> rows = new ArrayList<>();
    }

    private static class HttpError extends Exception {
        final int code;
        final String status;

        HttpError(int code, String status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    private final Map<String, DriveFile> mFiles = new LinkedHashMap<>();

    /** A free port is taken at start(). */
    public GoogleApiServer() {
        this(0);
    }

    public GoogleApiServer(int port) {
        super(port);
    }

    /** The value for the setting simpro.google.url (the clients add drive/v3/... and v4/...). */
    @Override
    public String url() {
        return super.url() + "/";
    }

    // ---- test hooks ----

    /** Any Drive file (a folder, a spreadsheet...); adding an id again replaces its name and type. */
    public synchronized void addFile(String id, String name, String mimeType) {
        DriveFile file = mFiles.get(id);
        if (file == null) {
            file = new DriveFile();
            file.id = id;
            mFiles.put(id, file);
        }
        file.name = name;
        file.mimeType = mimeType;
    }

    /** A spreadsheet whose one sheet (SHEET_TITLE) holds the rows given, row 1 first. */
    public synchronized void addSpreadsheet(String id, String name, List<List<String>> rows) {
        addFile(id, name, MIME_SPREADSHEET);
        setRows(id, rows);
    }

    /** Replaces the sheet's rows, row 1 first; a null or empty cell is an empty cell. */
    public synchronized void setRows(String id, List<List<String>> rows) {
        DriveFile file = mFiles.get(id);
        file.rows.clear();
        for (List<String> row : rows) {
            file.rows.add(new ArrayList<>(row));
        }
    }

    /** Puts row number rowNumber (1 = first), growing the sheet with empty rows as needed. */
    public synchronized void setRow(String id, int rowNumber, String... cells) {
        DriveFile file = mFiles.get(id);
        while (file.rows.size() < rowNumber) {
            file.rows.add(new ArrayList<>());
        }
        file.rows.set(rowNumber - 1, new ArrayList<>(Arrays.asList(cells)));
    }

    public synchronized void setTrashed(String id, boolean trashed) {
        mFiles.get(id).trashed = trashed;
    }

    // ---- HTTP ----

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject answer;
        synchronized (this) {
            try {
                answer = route(exchange);
            } catch (HttpError e) {
                code = e.code;
                answer = error(e.code, e.status, e.getMessage());
            } catch (JSONException e) {
                code = 500;
                answer = error(500, "INTERNAL", String.valueOf(e.getMessage()));
            }
        }
        respond(exchange, code, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject route(HttpExchange exchange) throws HttpError, JSONException {
        String rawPath = exchange.getRequestURI().getRawPath();
        boolean files = rawPath.equals(FILES_PATH);
        boolean values = rawPath.startsWith(SHEETS_PATH);
        if (!"GET".equals(exchange.getRequestMethod()) || !(files || values)) {
            throw new HttpError(404, "NOT_FOUND", "Not Found");
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-empty bearer token is accepted here; Google's servers check the token itself and
        // answer 401 when it is not valid.
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7) {
            throw new HttpError(401, "UNAUTHENTICATED", "Request is missing required authentication credential.");
        }
        if (files) {
            return listFiles(parseForm(exchange.getRequestURI().getRawQuery()));
        }
        // {id}/values/{range}
        String[] parts = rawPath.substring(SHEETS_PATH.length()).split("/", -1);
        if (parts.length != 3 || !"values".equals(parts[1]) || parts[0].isEmpty() || parts[2].isEmpty()) {
            throw new HttpError(404, "NOT_FOUND", "Not Found");
        }
        return getValues(decode(parts[0]), decode(parts[2]));
    }

    // ---- Drive ----

    private JSONObject listFiles(Map<String, String> params) throws HttpError, JSONException {
        List<String[]> clauses = parseQ(params.get("q"));
        int pageSize = DEFAULT_PAGE_SIZE;
        if (params.containsKey("pageSize")) {
            try {
                pageSize = Integer.parseInt(params.get("pageSize"));
            } catch (NumberFormatException e) {
                pageSize = 0;
            }
            if (pageSize < 1 || pageSize > 1000) {
                throw new HttpError(400, "INVALID_ARGUMENT", "Invalid value '" + params.get("pageSize") + "'. Values must be within the range: [1, 1000]");
            }
        }
        // The page token is the plain offset of the next page in the filtered list, as in
        // page-100, unlike Drive, whose tokens are opaque; a token naming an offset at or past the
        // end gives an empty files list and no nextPageToken.
        int offset = 0;
        String pageToken = params.get("pageToken");
        if (pageToken != null) {
            try {
                offset = Integer.parseInt(pageToken.substring(pageToken.indexOf('-') + 1));
            } catch (NumberFormatException e) {
                offset = -1;
            }
            if (!pageToken.startsWith("page-") || offset < 0) {
                throw new HttpError(400, "INVALID_ARGUMENT", "Invalid Value");
            }
        }
        List<DriveFile> matching = new ArrayList<>();
        for (DriveFile file : mFiles.values()) {
            if (matches(file, clauses)) {
                matching.add(file);
            }
        }
        JSONArray list = new JSONArray();
        int end = Math.min(matching.size(), offset + pageSize);
        for (int i = offset; i < end; i++) {
            DriveFile file = matching.get(i);
            list.put(new JSONObject().put("kind", "drive#file").put("id", file.id).put("name", file.name)
                    .put("mimeType", file.mimeType));
        }
        // incompleteSearch is always false here, whereas Drive sets it when a search over several
        // corpora could not be finished.
        JSONObject answer = new JSONObject().put("kind", "drive#fileList").put("incompleteSearch", false);
        if (end < matching.size()) {
            answer.put("nextPageToken", "page-" + end);
        }
        return answer.put("files", list);
    }

    /** Each clause as {field, operator, value}. */
    private static List<String[]> parseQ(String q) throws HttpError {
        List<String[]> clauses = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) {
            return clauses;
        }
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < q.length()) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder value = new StringBuilder("'");
                i++;
                while (i < q.length() && q.charAt(i) != '\'') {
                    if (q.charAt(i) == '\\' && i + 1 < q.length()) {
                        i++;
                    }
                    value.append(q.charAt(i++));
                }
                if (i >= q.length()) {
                    throw invalidQuery();
                }
                i++;
                tokens.add(value.toString());
            } else if (c == '=' || c == '!') {
                String op = q.startsWith("!=", i) ? "!=" : "=";
                if (c == '!' && !op.equals("!=")) {
                    throw invalidQuery();
                }
                tokens.add(op);
                i += op.length();
            } else {
                int start = i;
                while (i < q.length() && !Character.isWhitespace(q.charAt(i)) && "='!".indexOf(q.charAt(i)) < 0) {
                    i++;
                }
                tokens.add(q.substring(start, i));
            }
        }
        int t = 0;
        while (true) {
            if (t + 3 > tokens.size()) {
                throw invalidQuery();
            }
            String field = tokens.get(t);
            String op = tokens.get(t + 1);
            String value = tokens.get(t + 2);
            boolean quoted = value.startsWith("'");
            boolean ok;
            // Only these three fields are known here; any other field, such as parents, and
            // Drive's or, not and parentheses all fail with 400 Invalid Value, since an unknown
            // first token or a joiner other than "and" is rejected.
            switch (field) {
                case "mimeType":
                    ok = quoted && (op.equals("=") || op.equals("!="));
                    break;
                case "name":
                    ok = quoted && (op.equals("=") || op.equals("!=") || op.equals("contains"));
                    break;
                case "trashed":
                    ok = !quoted && (op.equals("=") || op.equals("!=")) && (value.equals("true") || value.equals("false"));
                    break;
                default:
                    ok = false;
            }
            if (!ok) {
                throw invalidQuery();
            }
            clauses.add(new String[]{field, op, quoted ? value.substring(1) : value});
            t += 3;
            if (t == tokens.size()) {
                return clauses;
            }
            if (!tokens.get(t).equalsIgnoreCase("and")) {
                throw invalidQuery();
            }
            t++;
        }
    }

    private static HttpError invalidQuery() {
        return new HttpError(400, "INVALID_ARGUMENT", "Invalid Value");
    }

    private static boolean matches(DriveFile file, List<String[]> clauses) {
        for (String[] clause : clauses) {
            String field = clause[0], op = clause[1], value = clause[2];
            boolean result;
            if (field.equals("mimeType")) {
                result = file.mimeType.equals(value);
            } else if (field.equals("trashed")) {
                result = file.trashed == Boolean.parseBoolean(value);
            } else if (op.equals("contains")) {
                result = nameContains(file.name, value);
            } else {
                result = file.name.equals(value);
            }
            if (op.equals("!=")) {
                result = !result;
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /** Drive's prefix match: the term starts the name or one of its words, ignoring case. */
    private static boolean nameContains(String name, String term) {
        String lowerName = name.toLowerCase(Locale.ROOT);
        String lowerTerm = term.toLowerCase(Locale.ROOT);
        for (int i = lowerName.indexOf(lowerTerm); i >= 0; i = lowerName.indexOf(lowerTerm, i + 1)) {
            if (i == 0 || !Character.isLetterOrDigit(lowerName.charAt(i - 1))) {
                return true;
            }
        }
        return false;
    }

    // ---- Sheets ----

    private JSONObject getValues(String id, String range) throws HttpError, JSONException {
        DriveFile file = mFiles.get(id);
        if (file == null) {
            throw new HttpError(404, "NOT_FOUND", "Requested entity was not found.");
        }
        if (!MIME_SPREADSHEET.equals(file.mimeType)) {
            throw new HttpError(400, "FAILED_PRECONDITION", "This operation is not supported for this document");
        }
        String cells = range;
        int bang = range.lastIndexOf('!');
        if (bang >= 0) {
            String sheet = range.substring(0, bang);
            if (sheet.length() > 1 && sheet.startsWith("'") && sheet.endsWith("'")) {
                sheet = sheet.substring(1, sheet.length() - 1).replace("''", "'");
            }
            if (!sheet.equals(SHEET_TITLE)) {
                throw unparsableRange(range);
            }
            cells = range.substring(bang + 1);
        }
        Matcher matcher = A1.matcher(cells);
        if (!matcher.matches()) {
            throw unparsableRange(range);
        }
        int startColumn = columnNumber(matcher.group(1));
        int startRow = matcher.group(2).isEmpty() ? 1 : Integer.parseInt(matcher.group(2));
        int endColumn;
        int endRow;
        if (matcher.group(3) == null) {
            // a single cell (or a single column given by letters only)
            endColumn = startColumn;
            endRow = matcher.group(2).isEmpty() ? Integer.MAX_VALUE : startRow;
        } else {
            endColumn = matcher.group(3).isEmpty() ? Integer.MAX_VALUE : columnNumber(matcher.group(3));
            endRow = matcher.group(4).isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(matcher.group(4));
        }
        if (startRow < 1 || endColumn < startColumn || endRow < startRow
                || (matcher.group(3) != null && matcher.group(3).isEmpty() && matcher.group(4).isEmpty())) {
            throw unparsableRange(range);
        }

        List<List<String>> values = new ArrayList<>();
        int lastRowWithData = 0;
        int widest = startColumn;
        for (int r = startRow; r <= Math.min(endRow, file.rows.size()); r++) {
            List<String> row = file.rows.get(r - 1);
            List<String> out = new ArrayList<>();
            int lastCell = 0;
            for (int c = startColumn; c <= Math.min(endColumn, row.size()); c++) {
                String cell = row.get(c - 1) == null ? "" : row.get(c - 1);
                out.add(cell);
                if (!cell.isEmpty()) {
                    lastCell = out.size();
                    widest = Math.max(widest, c);
                }
            }
            out = new ArrayList<>(out.subList(0, lastCell));
            values.add(out);
            if (!out.isEmpty()) {
                lastRowWithData = values.size();
            }
        }
        values = values.subList(0, lastRowWithData);

        int shownEndColumn = endColumn == Integer.MAX_VALUE ? widest : endColumn;
        // An open end is shown up to the widest column holding data, or up to the last row stored
        // but never before the start row, whereas Sheets reports it up to the edge of the sheet's
        // grid.
        int shownEndRow = endRow == Integer.MAX_VALUE ? Math.max(startRow, file.rows.size()) : endRow;
        String shownRange = SHEET_TITLE + "!" + columnLetters(startColumn) + startRow;
        if (shownEndColumn != startColumn || shownEndRow != startRow) {
            shownRange += ":" + columnLetters(shownEndColumn) + shownEndRow;
        }
        JSONObject answer = new JSONObject().put("range", shownRange).put("majorDimension", "ROWS");
        if (!values.isEmpty()) {
            JSONArray rows = new JSONArray();
            for (List<String> row : values) {
                rows.put(new JSONArray(row));
            }
            answer.put("values", rows);
        }
        return answer;
    }

    private static HttpError unparsableRange(String range) {
        return new HttpError(400, "INVALID_ARGUMENT", "Unable to parse range: " + range);
    }

    private static int columnNumber(String letters) {
        int column = 0;
        for (char c : letters.toUpperCase(Locale.ROOT).toCharArray()) {
            column = column * 26 + (c - 'A' + 1);
        }
        return column;
    }

    private static String columnLetters(int column) {
        StringBuilder letters = new StringBuilder();
        while (column > 0) {
            letters.insert(0, (char) ('A' + (column - 1) % 26));
            column = (column - 1) / 26;
        }
        return letters.toString();
    }

    // ---- helpers ----

    private static JSONObject error(int code, String status, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
                    .put("status", status));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A path segment: percent escapes only ("+" stays a plus). */
    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
