/*
 * Plays frame-sequence animations in a grid of cells laid out over the screen. setup parses the
 * comma-separated parameters, loads one Animation per name, computes cell centres and enters the
 * chosen behaviour. After that, update fills or empties cells each frame according to the
 * behaviour and advances frames, and paint draws every filled cell. fireCommand changes the
 * behaviour, grid size or reuse at run time. The grid, usedAnimations and gridTotalItems move
 * together: a cell holds an animation index or -1, usedAnimations counts the cells per animation,
 * and gridTotalItems counts the filled cells.
 */
package mitavel.scholz.marine.agent.gifgrids;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

import processing.core.PConstants;

/**
 * Loads gif sequences, and play them on screen in several ways. Gifs in these
 * implementation are frames images, that the agent must play, one following the
 * other, in the right order.
 */
public class GifAgent extends Element {

    /**
     * Keys of the parameters map; setup reads each value back with the same key and casts it to
     * the type registered in the constructor.
     */
    public final static int PARAM_INITIAL_STATE = 0;
    public final static int PARAM_IMGS_DIRECTORY = 1;
    public final static int PARAM_NAMES_PATTERNS = 2;
    public final static int PARAM_FILETYPE = 3;
    public final static int PARAM_NUMBERS_OF_FRAMES = 4;
    public final static int PARAM_FRAME_SPEEDS = 5;
    public final static int PARAM_GRID_WIDTH = 6;
    public final static int PARAM_GRID_HEIGHT = 7;
    public final static int PARAM_GRID_MIN_ITEMS = 8;
    public final static int PARAM_GRID_MAX_ITEMS = 9;
    public final static int PARAM_REUSE_ANIMATIONS = 10;

    /**
     * Seeded with the clock, so cell choices and random additions and removals differ between
     * runs.
     */
    private Random random;
    
    /**
     * Current behaviour. update and paint compare it with equals on the constants, and it stays
     * null until setup calls loadState.
     */
    private GifAgentState state;
    
    /**
     * One entry per name in the names parameter; the values stored in grid are indices into this
     * array.
     */
    private Animation[] animations;
    /**
     * Number of cells currently showing each animation. getUnusedAnimation increments it, removal
     * in update decrements it, and erasing, filling or recomputing the grid resets it to zero.
     */
    private int[] usedAnimations;
    /**
     * When false, an animation occupies at most one cell, and any cells beyond the number of
     * animations stay empty.
     */
    private boolean reuseAnimations;
    
    private int gridWidth;
    private int gridHeight;
    /**
     * Indexed [column][row]; each cell holds an animation index, or -1 when it is empty.
     */
    private int[][] grid;
    /**
     * Cell centres relative to the screen centre, filled by recomputeGrid and read by paint.
     */
    private float[][] x;
    private float[][] y;
    /**
     * Count of filled cells, compared against gridMinItems and gridMaxItems in update.
     */
    private int gridTotalItems;
    private int gridMinItems;
    private int gridMaxItems;

    public GifAgent() {
        super();
        super.setName("Gif Grids");
        super.setAuthor("Alex Sample");
        super.setDescription("This element implements a set of behaviors animating images as gifs on screen.");
        super.setVersion("1.0.0");
        
        this.random = new Random(System.currentTimeMillis());
        
        // Defaults to STATE_OFF, so nothing is drawn until another behaviour is chosen or command
        // 1 cycles to one.
        SelectionParameter initialStateParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, PARAM_INITIAL_STATE, "Behaviour","This element implements several behaviors. Pick one!", GifAgentState.STATE_OFF, GifAgentState.STATE_OFF, GifAgentState.getAllValues(), "name", new GifAgentStateSerializer());
        
        // The directory is prefixed to each name without adding a separator, so it must end with
        // one.
        TextParameter imgsDirectoryParam = new TextParameter(InputTypeEnum.FILE_PATH, PARAM_IMGS_DIRECTORY, "Frames Directory","Path of the directory in which gif frames are stored. Remember to name frames ending with four digits, in the order each gif must be played.", "C:\\", "C:\\");
        // Each name is a file prefix; Animation appends a four-digit frame number and the file
        // type, so seqA_ with .gif loads frames from seqA_0000.gif onward.
        TextParameter namesPatternsParam = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_NAMES_PATTERNS, "Gifs Names","Comma separated list of file name patterns (without the numbers part) to be read as gifs.", "seqA_, seqB_", "seqA_, seqB_");
        TextParameter filetypeParam = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_FILETYPE, "File Types","The filetype of the image frame files (.jpg, .gif, etc)", ".gif", ".gif");
        // The frames and speeds lists are indexed by name position, so each needs at least as many
        // integer entries as there are names.
        TextParameter numbersOfFramesParam = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_NUMBERS_OF_FRAMES, "Sizes Patterns","Comma separated list of sizes of each animation (number of frames), in the same order as the list of names.", "3, 6", "3, 6");
        // A frame advances when the performance frame count is a multiple of the speed, so 7 keeps
        // each frame up for 7 frames; the speed must be positive.
        TextParameter frameSpeedsParam = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_FRAME_SPEEDS, "Speeds Patterns","Comma separated list of speed of each animation (number of times each frame is shown), in the same order as the list of names.", "7, 2", "7, 2");

        // The sliders allow 1 to 50 cells per axis, while fireCommand can grow each axis up to
        // 200.
        NumberParameter gridWidthParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_GRID_WIDTH, "Grid Width","Number of grid columns.", 1, 1, 1, 50);
        NumberParameter gridHeightParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_GRID_HEIGHT, "Grid Height","Number of grid lines.", 1, 1, 1, 50);
        // Min and max fill bound only the incremental, decremental and random behaviours; all-on
        // fills every cell it can.
        NumberParameter gridMinItemsParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_GRID_MIN_ITEMS, "Grid Min. Fill","Minimum amount of items being shown in the grid.", 0, 0, 0, 200);
        NumberParameter gridMaxItemsParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_GRID_MAX_ITEMS, "Grid Max. Fill","Maximum amount of items being shown in the grid.", 200, 200, 0, 200);
        
        FlagParameter reuseAnimationsParam = new FlagParameter(InputTypeEnum.SWITCH, PARAM_REUSE_ANIMATIONS, "Reuse Animations","Use the same animation sequence more than once in a grid.", true, true);
        
        super.parameters.put(PARAM_INITIAL_STATE, initialStateParam);
        
        super.parameters.put(PARAM_IMGS_DIRECTORY, imgsDirectoryParam);
        super.parameters.put(PARAM_NAMES_PATTERNS, namesPatternsParam);
        super.parameters.put(PARAM_FILETYPE, filetypeParam);
        super.parameters.put(PARAM_NUMBERS_OF_FRAMES, numbersOfFramesParam);
        super.parameters.put(PARAM_FRAME_SPEEDS, frameSpeedsParam);
        
        super.parameters.put(PARAM_GRID_WIDTH, gridWidthParam);
        super.parameters.put(PARAM_GRID_HEIGHT, gridHeightParam);
        super.parameters.put(PARAM_GRID_MIN_ITEMS, gridMinItemsParam);
        super.parameters.put(PARAM_GRID_MAX_ITEMS, gridMaxItemsParam);
        
        super.parameters.put(PARAM_REUSE_ANIMATIONS, reuseAnimationsParam);
    }

    /**
     * Animations are loaded before recomputeGrid because cell positions use the size of the first
     * frame of the first animation. The grid must exist before loadState fills or erases it.
     */
    public void setup() {

        GifAgentState initialState = (GifAgentState) ((SelectionParameter)parameters.get(PARAM_INITIAL_STATE)).getValue();

        //animation
        String directory = ((TextParameter)parameters.get(PARAM_IMGS_DIRECTORY)).getValue();
        String namesParam = ((TextParameter)parameters.get(PARAM_NAMES_PATTERNS)).getValue();
        String[] names = tokenizeAsString(namesParam);
        String filetype = ((TextParameter)parameters.get(PARAM_FILETYPE)).getValue();
        String framesParam = ((TextParameter)parameters.get(PARAM_NUMBERS_OF_FRAMES)).getValue();
        // parseInt throws NumberFormatException on a token that is not an integer, which aborts
        // setup.
        int[] frames = tokenizeAsInteger(framesParam);
        String frameSpeeds = ((TextParameter)parameters.get(PARAM_FRAME_SPEEDS)).getValue();
        int[] speeds = tokenizeAsInteger(frameSpeeds);
        this.loadAnimations(directory, filetype, names, frames, speeds);
        
        //grid
        this.gridMinItems = (int) ((NumberParameter)parameters.get(PARAM_GRID_MIN_ITEMS)).getValue();
        this.gridMaxItems = (int) ((NumberParameter)parameters.get(PARAM_GRID_MAX_ITEMS)).getValue();
        this.gridWidth = (int) ((NumberParameter)parameters.get(PARAM_GRID_WIDTH)).getValue();
        this.gridHeight = (int) ((NumberParameter)parameters.get(PARAM_GRID_HEIGHT)).getValue();
        this.reuseAnimations = ((FlagParameter)parameters.get(PARAM_REUSE_ANIMATIONS)).getValue();
        this.gridTotalItems = 0;
        this.grid = new int[gridWidth][gridHeight];
        this.x = new float[gridWidth][gridHeight];
        this.y = new float[gridWidth][gridHeight];
        this.recomputeGrid();

        this.loadState(initialState);
    }
    
    /**
     * Splits on commas and trims each token, so "seqA_, seqB_" gives seqA_ and seqB_; null is
     * handled as blank text.
     */
    private String[] tokenizeAsString(String original){
    	if(original == null){
    		original = "";
    	}
    	String[] result = original.split(",");
    	for(int i=0; i<result.length; i++){
    		result[i] = result[i].trim();
    	}
    	return result;
    }
    
    /**
     * "3, 6" becomes {3, 6}.
     */
    private int[] tokenizeAsInteger(String original){
    	String[] originalTokens = tokenizeAsString(original);
    	int[] result = new int[originalTokens.length];
    	for(int i=0; i<result.length; i++){
    		result[i] = Integer.parseInt(originalTokens[i]);
    	}
    	return result;
    }

    /**
     * Replaces any loaded animations and zeroes the usage counts; each Animation loads all of its
     * frame images right away.
     */
    private void loadAnimations(String directory, String filetype, String[] names, int[] frames, int[] speeds) {
    	animations = new Animation[names.length];
    	usedAnimations = new int[names.length];
    	
    	for(int i=0; i<names.length; i++) {
    		animations[i] = new Animation(directory + names[i], filetype, frames[i], speeds[i], super.performance);
    		animations[i].setup();
    		usedAnimations[i] = 0;
    	}
    }
    
    /**
     * Incremental and random start from an empty grid, while decremental and all-on start from a
     * full one. A state that matches none of the constants changes nothing.
     */
    private void loadState(GifAgentState state) {
        if(GifAgentState.STATE_OFF.equals(state)){
           this.switchToOffState();
        }else if(GifAgentState.STATE_ALL_ON.equals(state)){
           this.switchToAlwaysOnState();
        }else if(GifAgentState.STATE_INCREMENTAL.equals(state)){
           this.switchToIncrementalState(gridMinItems, gridMaxItems);
        }else if(GifAgentState.STATE_DECREMENTAL.equals(state)){
           this.switchToDecrementalState(gridMinItems, gridMaxItems);
        }else if(GifAgentState.STATE_RANDOM.equals(state)){
           this.switchToRandomState(gridMinItems, gridMaxItems);
        }
    }
    
    private void eraseGrid(){
    	// grid is null only before setup.
    	if(this.grid != null){
	    	for(int i=0; i<this.grid.length; i++){
	    		for(int j=0; j<this.grid[i].length; j++){
	    			grid[i][j] = -1;
	    		}
	    	}
    	}
    	
    	this.resetUnusedAnimations();
    	this.gridTotalItems = 0;
    }
    
    /**
     * Usage counts are reset first so that every animation is available again. Because every cell
     * is overwritten, gridTotalItems ends equal to the number of filled cells. Example: 2
     * animations, a 2 by 2 grid and reuse off leave two cells filled and two at -1.
     */
    private void fillGrid(){
    	this.resetUnusedAnimations();
    	
    	for(int i=0; i<this.grid.length; i++){
    		for(int j=0; j<this.grid[i].length; j++){
    			if(grid[i][j] >= 0){
    				this.gridTotalItems--;
    			}
    			grid[i][j] = this.getUnusedAnimation();
    			if(grid[i][j] >= 0){
    				this.gridTotalItems++;
    			}
    		}
    	}
    }
    
    private void switchToOffState(){
    	this.state = GifAgentState.STATE_OFF;
    	this.eraseGrid();
    }
    
    private void switchToAlwaysOnState(){
    	this.state = GifAgentState.STATE_ALL_ON;
    	this.fillGrid();
    }
    
    private void switchToDecrementalState(int min, int max){
    	this.state = GifAgentState.STATE_DECREMENTAL;
    	this.gridMinItems = min;
    	this.gridMaxItems = max;
    	this.fillGrid();
    }
    
    private void switchToIncrementalState(int min, int max){
    	this.state = GifAgentState.STATE_INCREMENTAL;
    	this.gridMinItems = min;
    	this.gridMaxItems = max;
    	this.eraseGrid();
    }
    
    private void switchToRandomState(int min, int max){
    	this.state = GifAgentState.STATE_RANDOM;
    	this.gridMinItems = min;
    	this.gridMaxItems = max;
    	this.eraseGrid();
    }

    /**
     * Called once per frame; with 100 empty cells the random add rule alone fills about one cell
     * per call.
     */
    public void update() {

        // All-on refills any empty cell, such as the cells left empty after a resize or after
        // reuse is turned on.
        if(GifAgentState.STATE_ALL_ON.equals(this.state)){
        	for(int i=0; i<this.grid.length; i++){
        		for(int j=0; j<this.grid[i].length; j++){
        			if(grid[i][j] < 0){
        				grid[i][j] = this.getUnusedAnimation();
        				if(grid[i][j] >= 0){
        					this.gridTotalItems++;
        				}
        			}
        		}
        	}
        }
        
        // An empty cell gets an animation when the grid is below its minimum, or with a 1 in 100
        // chance per cell per call, but never beyond the maximum. A random value is drawn for each
        // empty cell either way.
        if(GifAgentState.STATE_INCREMENTAL.equals(this.state) || GifAgentState.STATE_RANDOM.equals(this.state)){
        	for(int i=0; i<this.grid.length; i++){
        		for(int j=0; j<this.grid[i].length; j++){
        			if(grid[i][j] < 0){
        				float addProbability = random.nextFloat();
        				
        				//add an item when there are less items than minimum
        				//or a very rare random happen
        				if((this.gridTotalItems < this.gridMinItems) || (addProbability < 0.010f)){
	        				//add an item, if max items is not reached
	        				if(this.gridTotalItems < this.gridMaxItems){
		        				grid[i][j] = this.getUnusedAnimation();
		        				if(grid[i][j] >= 0){
		        					this.gridTotalItems++;
		        				}
	        				}
        				}
        				
        			}
        		}
        	}
        }
        
        // Random runs this pass after the adding pass, so a cell filled above can be emptied in
        // the same call. A cell is removed when the grid is above the maximum or with a 1 in 200
        // chance, and removal stops at the minimum.
        if(GifAgentState.STATE_DECREMENTAL.equals(this.state) || GifAgentState.STATE_RANDOM.equals(this.state)){
        	for(int i=0; i<this.grid.length; i++){
        		for(int j=0; j<this.grid[i].length; j++){
        			if(grid[i][j] >= 0){
        				float removeProbability = random.nextFloat();
        				
        				//remove an item when there are more items than maximum
        				//or a very rare random happen
        				if((this.gridTotalItems > this.gridMaxItems) || (removeProbability < 0.005f)){
	        				//remove an item, if min items is not reached
	        				if(this.gridTotalItems > this.gridMinItems){
		        				// Releases the animation so that getUnusedAnimation can offer it
		        				// again; with reuse on, the count can be above 1.
		        				this.usedAnimations[ grid[i][j] ]--;
		        				grid[i][j] = -1;
		        				this.gridTotalItems--;
	        				}
        				}
        				
        			}
        		}
        	}
        }
        
        // Animations advance even when no cell shows them. All cells showing the same animation
        // share its current frame and play in step.
        if(!GifAgentState.STATE_OFF.equals(this.state)){
            for (Animation animation : animations){
            	animation.update();
            }
        }
    }
    
    /**
     * Picks uniformly among animations that occupy no cell. When none is free, it picks any
     * animation if reuse is on, and otherwise returns -1. The count is incremented here, so
     * callers must store the returned index in a cell.
     */
    private int getUnusedAnimation(){
    	List<Integer> unused = new ArrayList<>();
    	
    	for(int i=0; i<usedAnimations.length; i++){
    		if(usedAnimations[i] == 0){
    			unused.add(i);
    		}
    	}
    	
    	if(unused.size() > 0){
    		int i = random.nextInt(unused.size());
    		int index = unused.get(i);
    		usedAnimations[index]++;
    		return index;
    	}else{
    		//no more unused items
    		//try to reuse an animation, if reuse is allowed
    		if(this.reuseAnimations){
    			int index = random.nextInt(this.animations.length);
    			usedAnimations[index]++;
    			return index;
    		}
    		
    		//could not find an unused animation
    		return -1;
    	}
    }
    
    private void resetUnusedAnimations(){
    	if(this.usedAnimations != null){
	    	for(int i=0; i<usedAnimations.length; i++){
	    		usedAnimations[i] = 0;
	    	}
    	}
    }

    /**
     * Draws nothing in the off state.
     */
    public void paint() {
        
    	if(!GifAgentState.STATE_OFF.equals(this.state)){
	    	performance.begin2D();
	    	// Cell positions are image centres, so CENTER mode draws each frame around them.
	    	performance.imageMode(PConstants.CENTER);
	    	performance.scale(1.0f, -1.0f);
	    	for(int i=0; i<this.grid.length; i++){
	    		for(int j=0; j<this.grid[i].length; j++){
	    			int index = grid[i][j];
	    			if(index >= 0){
	    				this.animations[index].paint( this.x[i][j], this.y[i][j] );
	    			}
	    		}
	    	}
	    	performance.end2D();
    	}
    	
    }
    
    /**
     * Rebuilds the arrays at the current size and empties every cell, so a resize drops every
     * shown item. All-on refills on the next update, and incremental and random grow again, but
     * decremental stays empty because it only removes.
     */
    private void recomputeGrid(){
    	this.grid = new int[this.gridWidth][this.gridHeight];
    	this.x = new float[this.gridWidth][this.gridHeight];
    	this.y = new float[this.gridWidth][this.gridHeight];
    	for(int i=0; i<this.grid.length; i++){
    		for(int j=0; j<this.grid[i].length; j++){
    			grid[i][j] = -1;
    			this.x[i][j] = this.computePosition(i, true);
    			this.y[i][j] = this.computePosition(j, false);
    		}
    	}
    	
    	this.resetUnusedAnimations();
    	this.gridTotalItems = 0;
    }
    
    /**
     * @param p - grid position on one axis, 0-based
     * @param xAxis - true if it is about a x coordinate, false if about a y coordinate
     * @return the center of the grid square in the given coordinates
     */
    private float computePosition(int p, boolean xAxis){
    	//positions are 1-based, so we prepare for the computation
    	p++;
    	
    	// Every cell is sized from the first frame of the first animation.
    	float total = super.performance.height;
    	float single = this.animations[0].images[0].height;
    	float qtd = this.gridHeight;
    	if(xAxis){
    		total = super.performance.width;
    		single = this.animations[0].images[0].width;
    		qtd = this.gridWidth;
    	}
    	
    	// Uses equal gaps between cells and at both edges. Example: width 800, frames 100 wide and
    	// 3 columns give a spacing of 125 and centres at -225, 0 and 225. Frames wider than
    	// total/qtd give a negative spacing and overlapping cells.
    	float spacing = (total - (qtd*single))/(qtd+1);
    	return ((spacing)*p) + ((2*p-1)*(single/2)) - (total/2);
    }
    
    /**
     * getNextState sets the order of behaviours; loadState then rebuilds the grid for the new
     * behaviour with the current min and max.
     */
    private void switchToNextState(){
    	this.state = this.state.getNextState();
        this.loadState(state);
    }
    
    /**
     * Command 1 cycles the behaviour, 2 and 3 shrink or grow the width, 4 and 5 do the same for
     * the height, and 6 toggles reuse; other numbers and the params are ignored. Width and height
     * stay within 1 to 200, and each size change clears the grid.
     */
    public void fireCommand(int command, Object... params) {
        if(command == 1){
        	this.switchToNextState();
        	System.out.println("1\tState: " + state.getName());
        }else if(command == 2){
        	if(this.gridWidth > 1){
        		this.gridWidth--;
        		this.recomputeGrid();
        		System.out.println("2\tGrid Width: " + this.gridWidth);
        	}
        }else if(command == 3){
        	if(this.gridWidth < 200){
        		this.gridWidth++;
        		this.recomputeGrid();
        		System.out.println("3\tGrid Width: " + this.gridWidth);
        	}
        }else if(command == 4){
        	if(this.gridHeight > 1){
        		this.gridHeight--;
        		this.recomputeGrid();
        		System.out.println("4\tGrid Height: " + this.gridHeight);
        	}
        }else if(command == 5){
        	if(this.gridHeight < 200){
        		this.gridHeight++;
        		this.recomputeGrid();
        		System.out.println("5\tGrid Height: " + this.gridHeight);
        	}
        }else if(command == 6){
        	// Takes effect on the next fill or add; cells already showing an animation keep it.
        	this.reuseAnimations = !this.reuseAnimations;
        	System.out.println("6\tReuse Animations: " + this.reuseAnimations);
        }
    }

}
