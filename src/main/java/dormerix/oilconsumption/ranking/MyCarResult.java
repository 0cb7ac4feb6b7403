package dormerix.oilconsumption.ranking;

//儲存我的車中查詢的結果
class MyCarResult{
	long count;		//幾位車主有相同的車款
	double caroc;		//此車款的平均油耗
	double useroc;		//使用者之平均油耗
}
