import javax.swing.table.DefaultTableCellRenderer;

//
// обычная ячейка таблицы: текст, Sent и Received; RatioRenderer и LoadRenderer рисуют поверх нее
//
class TV3CRenderer extends DefaultTableCellRenderer {
}
