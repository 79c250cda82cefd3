public final class GameData {

	// each stage: its gate distances, its enemy types, its boss strength
	public int[][] stage1 = {{300, 700}, {0, 1, 2}, {10}};
	public int[][] stage2 = {{300, 700}, {3, 4, 5}, {14}};
	public int[][] stage3 = {{350, 750}, {6, 7, 8}, {18}};
	public int[][] stage4 = {{350, 750}, {9, 10, 11}, {22}};
	public int[][] stage5 = {{400, 800}, {13, 16, 17}, {26}};
}
