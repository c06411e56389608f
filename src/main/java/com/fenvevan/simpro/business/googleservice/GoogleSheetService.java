package com.fenvevan.simpro.business.googleservice;

import android.content.Context;
import android.text.TextUtils;

import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.FileObject;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.repository.database.KeeperFilesDataSource;
import com.fenvevan.simpro.repository.database.SimsDataSource;
import com.fenvevan.simpro.util.PhoneUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.ValueRange;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SIMs from a Google Sheet into the keeper's database.
 *
 * Row format, read from the start cell (e.g. A9) down, one SIM a row: first column the phone
 * number (required, any spacing, with 0 / 84 / +84 or none), second column the price (optional,
 * digits with any separators, e.g. 1.500.000). Rows with an empty first column are skipped; any
 * other row whose number or price can't be read makes the whole sheet a bad format. Customers are
 * read from a sheet the same way, one a row in the columns of the customer form.
 */
public class GoogleSheetService {
    /**
     * Matches one cell with an optional sheet prefix ending in '!', e.g. "A9" or "Sheet1!C3".
     * matches() needs the whole string, so "A9:B20" does not match.
     */
    private static final Pattern START_CELL = Pattern.compile("(.*!)?([A-Za-z]+)(\\d+)");
    private static GoogleSheetService mInstance;

    private Context mContext;
    private SimsDataSource mSimsDataSource;
    private KeeperFilesDataSource mKeeperFilesDataSource;
    // One worker, so a sheet's rows are written one import after another.
    private Executor mExecutor = Executors.newSingleThreadExecutor();

    private GoogleSheetService(Context context) {
        mContext = context;
        mSimsDataSource = SimsDataSource.sharedInstance(context);
        mKeeperFilesDataSource = KeeperFilesDataSource.getInstance(context);
    }

    public static GoogleSheetService getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept, since the instance lives as long as the process.
            mInstance = new GoogleSheetService(context.getApplicationContext());
        }
        return mInstance;
    }

    public String getDataRange() {
        return AppPreferences.getInstance().getSimSpreadSheetDataRange();
    }

    /**
     * The rows from the start cell down (first two columns); an empty range gives an empty list.
     * The start cell is stored as the next default once the sheet was read.
     */
    public Task<List<List<Object>>> fetchSimFromFile(Context context, String fileId, String dataRange) {
        Context appContext = context.getApplicationContext();
        return Tasks.call(mExecutor, () -> {
            String startCell = dataRange.trim();
            List<List<Object>> rows = readRows(appContext, fileId, startCell, 2);
            // Stored only after the read returned. A failed read throws first and keeps the old
            // default.
            AppPreferences.getInstance().setSimSpreadSheetDataRange(startCell);
            return rows;
        });
    }

    /** The rows from the start cell down, in the six columns of the customer form. */
    public Task<List<List<Object>>> fetchCustomersFromFile(Context context, String fileId, String dataRange) {
        Context appContext = context.getApplicationContext();
        return Tasks.call(mExecutor, () -> readRows(appContext, fileId, dataRange.trim(), 6));
    }

    private static List<List<Object>> readRows(Context appContext, String fileId, String startCell, int columns) throws Exception {
        Sheets sheets = GoogleAuthorizeUtil.authorizeSheetsService(appContext, GoogleAuthorizeUtil.authorizeWithGoogle(appContext));
        ValueRange valueRange = sheets.spreadsheets().values().get(fileId, toSheetRange(startCell, columns)).execute();
        List<List<Object>> rows = valueRange.getValues();
        // The Sheets API leaves out the values of a range with no data, which gives null here.
        return rows != null ? rows : new ArrayList<>();
    }

    /**
     * The SIMs of the rows now in the database (added, or already there), each number once; null
     * when the rows have a bad format (nothing is added then), empty when no row holds a SIM.
     */
    public Task<List<Sim>> addSimToDatabaseTask(List<List<Object>> rows) {
        return Tasks.call(mExecutor, () -> {
            List<Sim> sims = new ArrayList<>();
            Set<String> numbers = new HashSet<>();
            for (List<Object> row : rows) {
                String number = cell(row, 0);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // A number that can't be normalized ends the whole import before anything is
                // written, since inserting starts only after this loop.
                if (PhoneUtils.normalizePhone(number) == null) {
                    return null;
                }
                Sim sim = new Sim();
                sim.setIsdn(number);
                String price = cell(row, 1);
                if (!TextUtils.isEmpty(price)) {
                    try {
                        // Every non-digit is dropped, so "1.500.000" gives 1500000. A cell with no
                        // digits, or more digits than a long holds, throws and fails the sheet.
                        sim.price = Long.parseLong(price.replaceAll("[^\\d]", ""));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                sim.source = Constants.SIM_SOURCE_FILE;
                // Duplicates are judged by the isdn the Sim holds after setIsdn, and the first row
                // of a number wins.
                if (numbers.add(sim.isdn)) {
                    sims.add(sim);
                }
            }

            List<Sim> results = new ArrayList<>();
            for (Sim sim : sims) {
                sim.id = mSimsDataSource.addIfNotExist(sim);
                // Ids below 0 from addIfNotExist are left out of the result.
                if (sim.id > -1) {
                    results.add(sim);
                }
            }
            return results;
        });
    }

    /**
     * The customers of the rows (full name, phone number, CMND, CMND place, birthday, CMND date, the
     * dates as dd/MM/yyyy), added through CustomerService; rows with an empty first column are
     * skipped. Null when a row has what the customer form refuses (no phone, CMND or valid dates),
     * and nothing is added then; empty when no row holds a customer.
     */
    public Task<List<Customer>> addCustomersTask(List<List<Object>> rows) {
        return Tasks.call(mExecutor, () -> {
            // Each task gets a new format, as SimpleDateFormat keeps parse state. With leniency
            // off, "31/02/2000" throws instead of rolling into March, and an empty cell throws
            // too.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("vi", "VN"));
            dateFormat.setLenient(false);
            List<Customer> customers = new ArrayList<>();
            for (List<Object> row : rows) {
                if (TextUtils.isEmpty(cell(row, 0))) {
                    continue;
                }
                Customer customer = new Customer();
                customer.setFullName(cell(row, 0));
                customer.setPhoneNumber(cell(row, 1));
                customer.setCmnd(cell(row, 2));
                customer.setCmndPlace(cell(row, 3));
                if (TextUtils.isEmpty(customer.getPhoneNumber()) || TextUtils.isEmpty(customer.getCmnd())) {
                    return null;
                }
                try {
                    customer.setBirthDay(dateFormat.parse(cell(row, 4)).getTime());
                    customer.setCmndDate(dateFormat.parse(cell(row, 5)).getTime());
                } catch (ParseException e) {
                    return null;
                }
                customers.add(customer);
            }
            // Adding starts only once every row has passed, so a bad row leaves nothing half
            // imported.
            for (Customer customer : customers) {
                CustomerService.sharedInstance(mContext).addCustomer(customer);
            }
            return customers;
        });
    }

    /**
     * The file becomes the SIM spreadsheet and is listed among the keeper's files (under the name
     * "untitle", as NuoiSimFileListFragment names a file with none) unless it is there already.
     */
    public void chooseFilesAsSources(String fileId) {
        // The id becomes the spreadsheet even when the file is already listed.
        AppPreferences.getInstance().setSimSpreadSheetId(fileId);
        for (FileObject file : mKeeperFilesDataSource.getAllFiles(mContext)) {
            if (fileId.equals(file.fileId)) {
                return;
            }
        }
        mKeeperFilesDataSource.addOrUpdate(new FileObject("untitle", fileId));
    }

    private static String cell(List<Object> row, int column) {
        // The Sheets API drops trailing empty cells, so rows can be shorter than the columns asked
        // for. A missing cell reads as an empty string.
        return row.size() > column && row.get(column) != null ? row.get(column).toString().trim() : "";
    }

    /**
     * A start cell is widened to the columns of the row format (two for SIMs: "A9" -> "A9:B",
     * "Sheet1!C3" -> "Sheet1!C3:D"); anything else (e.g. "A9:B20") is sent as typed.
     */
    private static String toSheetRange(String startCell, int columns) {
        Matcher matcher = START_CELL.matcher(startCell);
        if (!matcher.matches()) {
            return startCell;
        }
        int column = 0;
        for (char c : matcher.group(2).toUpperCase().toCharArray()) {
            // Letters read as base 26 with A = 1: "AB" gives 1 * 26 + 2 = 28.
            column = column * 26 + (c - 'A' + 1);
        }
        column += columns - 1;
        String lastColumn = "";
        // Back to letters with no zero digit: for "Z9" with two columns, 26 + 1 = 27 gives "AA",
        // so the range is "Z9:AA".
        while (column > 0) {
            lastColumn = (char) ('A' + (column - 1) % 26) + lastColumn;
            column = (column - 1) / 26;
        }
        return startCell + ":" + lastColumn;
    }
}
